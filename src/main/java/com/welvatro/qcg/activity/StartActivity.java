/*
 * Starts the app by loading the system settings first. onCreate sends the init request. On
 * success, the first SysInitInfo of the reply is stored on the application object, and
 * MainActivity replaces this screen. On failure, a dialog is shown and this screen stays, and
 * nothing here sends the request again.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.SysInitInfo;

/**
 * 启动页: runs INIT, keeps the SysInitInfo on the application and opens MainActivity.
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		getNetWorker().init();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		HemaArrayResult<SysInitInfo> result = (HemaArrayResult<SysInitInfo>) baseResult;
		// Only the first object is kept, and an empty list would throw here. Other screens read
		// settings from this stored object, such as the page size in the order list.
		getApplicationContext().setSysInitInfo(result.getObjects().get(0));
		startActivity(new Intent(mContext, MainActivity.class));
		finish();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}
}
