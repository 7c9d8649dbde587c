/*
 * Edits the user's Alipay account. The field starts with the account already stored on the
 * logged-in user, and 保存 sends the trimmed text through aliSave. A server success copies that text
 * into the logged-in user and closes the screen. When the starting intent set needtoCashAdd,
 * success also opens ZhifubaoAddActivity so the withdrawal can go on with the new account. A
 * failed save only shows 保存失败 and leaves the screen open for another try.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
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

/**
 * 钱包提现 编辑支付宝账号 (ALI_SAVE); with "needtoCashAdd" it goes on to the Alipay withdrawal.
 */
public class EditZhifubaoActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText edit_aliuser;

	private boolean needtoCashAdd;
	/** The account sent by the last save, kept in the user when the save succeeds. */
	private String aliuser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setinput);
		super.onCreate(savedInstanceState);
		// Prefills the field with the account already saved on the logged-in user, so pressing 保存
		// without a change sends that same account again.
		edit_aliuser.setText(getLoginUser().getAliuser());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在保存支付宝账号");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Stores the value captured when 保存 was tapped rather than rereading the field, so the
		// user object holds exactly what the server accepted.
		getLoginUser().setAliuser(aliuser);
		finish();
		// finish runs before the next screen starts, so the withdrawal screen takes the place of
		// this one instead of sitting above it in the back stack.
		if (needtoCashAdd) {
			startActivity(new Intent(mContext, ZhifubaoAddActivity.class));
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog("保存失败");
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("保存失败");
	}

	@Override
	protected void getExras() {
		needtoCashAdd = mIntent.getBooleanExtra("needtoCashAdd", false);
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		edit_aliuser = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void setListener() {
		title.setText("编辑支付宝账号");
		edit_aliuser.setHint("请输入支付宝账号");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("保存");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed before the check, so leading and trailing spaces are neither tested nor
				// saved.
				aliuser = edit_aliuser.getText().toString().trim();
				if (isNull(aliuser)) {
					showTextDialog("请输入支付宝账号");
				} else {
					getNetWorker().aliSave(getLoginUser().getToken(), aliuser);
				}
			}
		});
	}
}
