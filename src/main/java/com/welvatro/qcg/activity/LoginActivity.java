/*
 * Logs a user in. The button checks that a trimmed username and a password were entered, then
 * sends clientLogin. A server success stores the first returned User in the application and the
 * password in shared preferences, then finishes. The password is kept in a field between the
 * request and the callback because the success handler needs it. Registration runs as a
 * result-returning screen, and the username and password it returns feed the same login request.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 登录: CLIENT_LOGIN with the username and password; keeps the user and the
 * password, then goes back to the screen that sent the user here. 注册 opens RegisterActivity, whose
 * new user is logged in the same way.
 */
public class LoginActivity extends BaseActivity {
	private EditText edit_username;
	private EditText edit_password;
	private Button button_login;
	private TextView text_register;
	/**
	 * Set at each login attempt, either from the field or from the registration result, and saved
	 * only on success.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在登录");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		HemaArrayResult<User> result = (HemaArrayResult<User>) baseResult;
		// Only the first object is used; the login answer is taken to hold the logged-in User
		// first.
		getApplicationContext().setUser(result.getObjects().get(0));
		XtomSharedPreferencesUtil.save(mContext, "password", password);
		finish();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("登录失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		edit_username = (EditText) findViewById(R.id.edittext_0);
		edit_password = (EditText) findViewById(R.id.edittext_1);
		button_login = (Button) findViewById(R.id.button);
		text_register = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void setListener() {
		button_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = edit_username.getText().toString().trim();
				// Not trimmed, unlike the username, so spaces in or around the password are sent
				// and saved as typed.
				password = edit_password.getText().toString();
				if (isNull(username)) {
					XtomToastUtil.showShortToast(mContext, "请输入用户名");
				} else if (isNull(password)) {
					XtomToastUtil.showShortToast(mContext, "请输入密码");
				} else {
					getNetWorker().clientLogin(username, password);
				}
			}
		});
		text_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 is not checked in onActivityResult; any RESULT_OK return is
				// treated as a finished registration.
				startActivityForResult(new Intent(mContext, RegisterActivity.class), 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled registration returns without logging in. On RESULT_OK, the returned username
		// and password log the new user in without retyping.
		if (resultCode == RESULT_OK) {
			password = data.getStringExtra("password");
			getNetWorker().clientLogin(data.getStringExtra("username"), password);
		}
	}
}
