/*
 * Sends a shop application. 提交 trims the shop name, address, contact and phone, and stops at the
 * first empty one with a dialog naming it. Otherwise it calls merchantApplication with the login
 * token. Success shows a toast saying the application awaits review and closes the screen; a
 * failed request shows 提交失败 and keeps the entered fields.
 */
package com.welvatro.qcg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 我要开店: the application for a shop (MERCHANT_APPLICATION): its name and address, the
 * contact and the phone, each needed.
 */
public class OpenShopActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	/**
	 * Filled in the order name, address, contact and phone, the same order the checks below use.
	 */
	private EditText edit_name, edit_address, edit_contact, edit_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_openshop);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Shown while the application is in flight; callAfterDataBack removes it.
		showProgressDialog("正在提交申请");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// The toast is shown before finish and stays on screen after the activity closes.
		XtomToastUtil.showShortToast(mContext, "申请已提交，请耐心等待");
		finish();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("提交失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		edit_name = (EditText) findViewById(R.id.edittext_0);
		edit_address = (EditText) findViewById(R.id.edittext_1);
		edit_contact = (EditText) findViewById(R.id.edittext_2);
		edit_phone = (EditText) findViewById(R.id.edittext_3);
	}

	@Override
	protected void setListener() {
		title.setText("我要开店");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("提交");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edit_name.getText().toString().trim();
				String address = edit_address.getText().toString().trim();
				String contact = edit_contact.getText().toString().trim();
				String phone = edit_phone.getText().toString().trim();
				// Checks run in field order, so if both name and phone are empty only the name
				// message appears.
				if (isNull(name)) {
					showTextDialog("请填写店铺名称");
				} else if (isNull(address)) {
					showTextDialog("请填写店铺地址");
				} else if (isNull(contact)) {
					showTextDialog("请填写联系人");
				} else if (isNull(phone)) {
					showTextDialog("请填写联系电话");
				} else {
					// The values are sent as trimmed; only emptiness is checked before sending.
					getNetWorker().merchantApplication(getLoginUser().getToken(), name, address, contact, phone);
				}
			}
		});
	}
}
