/*
 * Registers through two chains of requests, where each request is sent only when the one before it
 * succeeds. The code button reads the phone number and sends CLIENT_VERIFY, whose success sends
 * CODE_GET. The register button reads all three fields and sends CODE_VERIFY, whose success sends
 * CLIENT_ADD. callBackForServerSuccess drives both chains by switching on which request came back,
 * using the values stored when the button was tapped.
 */
package com.welvatro.qcg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 注册: the phone number is the user name. 获取验证码 checks it (CLIENT_VERIFY) and has a code sent to
 * it (CODE_GET); 注册 checks the code (CODE_VERIFY) and adds the user (CLIENT_ADD), then hands the
 * name and password back to LoginActivity, which logs in with them.
 */
public class RegisterActivity extends BaseActivity {
	private EditText edit_username;
	private EditText edit_code;
	private EditText edit_password;
	private Button button_code;
	private Button button_register;
	/**
	 * These fields are kept between the taps and the server's answers, because the chained
	 * requests read them rather than the edit fields.
	 */
	private String username;
	private String code;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("请稍后...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_VERIFY:
			getNetWorker().codeGet(username);
			break;
		case CODE_VERIFY:
			getNetWorker().clientAdd(username, password, code);
			break;
		case CLIENT_ADD:
			// The same intent that opened this screen carries the credentials back as the result.
			setResult(RESULT_OK, mIntent.putExtra("username", username).putExtra("password", password));
			finish();
			break;
		case CODE_GET:
			// The toast text comes from the server's reply to CODE_GET.
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Every failed step, asking for the code included, shows this same message.
		showTextDialog("注册失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		edit_username = (EditText) findViewById(R.id.edittext_0);
		edit_code = (EditText) findViewById(R.id.edittext_2);
		edit_password = (EditText) findViewById(R.id.edittext_1);
		button_code = (Button) findViewById(R.id.button_0);
		button_register = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		button_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username = edit_username.getText().toString().trim();
				if (isNull(username)) {
					XtomToastUtil.showShortToast(mContext, "请输入手机号");
				} else {
					getNetWorker().clientVerify(username);
				}
			}
		});
		button_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username = edit_username.getText().toString().trim();
				code = edit_code.getText().toString().trim();
				// The password is taken as typed, without trimming, unlike the phone number and
				// the code.
				password = edit_password.getText().toString();
				if (isNull(username)) {
					XtomToastUtil.showShortToast(mContext, "请输入手机号");
				} else if (isNull(code)) {
					XtomToastUtil.showShortToast(mContext, "请输入验证码");
				} else if (isNull(password)) {
					XtomToastUtil.showShortToast(mContext, "请输入密码");
				} else {
					// Only the code check is sent here; the account is added once that check
					// succeeds.
					getNetWorker().codeVerify(username, code);
				}
			}
		});
	}
}
