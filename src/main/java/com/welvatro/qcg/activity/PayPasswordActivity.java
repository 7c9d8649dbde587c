/*
 * Sets the pay password on the login layout. The first field takes the second field's input type,
 * and the registration link is hidden. The button sends paypasswordSet with the login token once
 * both entries match. Success closes the screen; a failed request shows 设置失败.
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
import com.welvatro.qcg.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 设置支付密码 (PAYPASSWORD_SET): the pay password twice, on the login screen's two fields, its 注册
 * entry hidden.
 */
public class PayPasswordActivity extends BaseActivity {
	private EditText edit_paypassword;
	private EditText edit_again;
	private Button button_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shares the login layout; its ids edittext_0, edittext_1 and button serve as the two
		// entries and the confirm button.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在提交...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		finish();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("设置失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		edit_paypassword = (EditText) findViewById(R.id.edittext_0);
		edit_again = (EditText) findViewById(R.id.edittext_1);
		button_ok = (Button) findViewById(R.id.button);
		// The login layout's registration text has no use here, so it is hidden.
		findViewById(R.id.textview).setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		// Copies the second field's input type, so the first field is typed into the same way as
		// the confirmation.
		edit_paypassword.setInputType(edit_again.getInputType());
		edit_paypassword.setHint("支付密码");
		edit_again.setHint("再次输入支付密码");
		button_ok.setText("确定");
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read untrimmed and compared exactly with the second entry, so a trailing space
				// in one of them makes them differ.
				String paypassword = edit_paypassword.getText().toString();
				if (isNull(paypassword)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				} else if (!paypassword.equals(edit_again.getText().toString())) {
					XtomToastUtil.showShortToast(mContext, "两次输入的支付密码不一致");
				} else {
					getNetWorker().paypasswordSet(getLoginUser().getToken(), paypassword);
				}
			}
		});
	}
}
