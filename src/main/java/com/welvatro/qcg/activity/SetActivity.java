/*
 * Settings screen with two actions: opening the pay password screen and logging out. Logout sends
 * one request with the user's token, and BaseUtil.clientLoginout runs with this context only when
 * the server accepts it. The progress and failure texts both speak of logging out because that is
 * the only request this screen sends.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;

/**
 * 设置: 支付密码 opens PayPasswordActivity; 退出登录 (CLIENT_LOGINOUT), after which the kept user and
 * password are forgotten and the home screen opens logged out.
 */
public class SetActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private TextView text_paypassword;
	private TextView text_loginout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在退出登录");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Any accepted reply counts as logged out; the reply's content is not read.
		BaseUtil.clientLoginout(mContext);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// A failed logout skips clientLoginout, so nothing is cleared and the screen stays open.
		showTextDialog("退出登录失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		text_paypassword = (TextView) findViewById(R.id.textview_0);
		text_loginout = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void setListener() {
		title.setText("设置");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_paypassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, PayPasswordActivity.class));
			}
		});
		text_loginout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This needs a logged-in user, because the token is read from getLoginUser.
				getNetWorker().clientLoginout(getLoginUser().getToken());
			}
		});
	}
}
