/*
 * Lets a logged-in user submit a withdrawal amount. The destination account is shown from the
 * stored user. 提交 sends the trimmed amount with the user's token and keytype(). A progress dialog
 * covers the request, and success closes the screen with a toast.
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
import com.welvatro.qcg.module.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 申请提现 to the bank card: the amount asked (CASH_ADD, keytype "1"), which the service takes
 * from the balance.
 */
public class CashAddActivity extends BaseActivity implements OnClickListener {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_account;
	private EditText edit_fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cashadd);
		super.onCreate(savedInstanceState);
	}

	/** The keytype of the account that the money goes to. */
	protected String keytype() {
		// Protected, so a subclass can override this together with account(User) to send the money
		// to another kind of account. Here "1" stands for the bank card.
		return "1";
	}

	/** The account that the money goes to, as shown. */
	protected String account(User user) {
		// Bank name and card number, separated by one space, as stored on the logged-in user.
		return user.getBankname() + " " + user.getBankcard();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在提交提现申请");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		XtomToastUtil.showShortToast(mContext, "提现申请已提交");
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
		text_account = (TextView) findViewById(R.id.textview);
		edit_fee = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void setListener() {
		title.setText("申请提现");
		right.setText("提交");
		// Assumes a logged-in user, because getLoginUser() is dereferenced without a null check.
		text_account.setText("提现至：" + account(getLoginUser()));
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two title buttons use this listener, so any click other than the left button is
		// 提交.
		if (v.getId() == R.id.title_btn_left) {
			finish();
			return;
		}
		// Trimming makes an amount of only spaces count as empty.
		String applyfee = edit_fee.getText().toString().trim();
		if (isNull(applyfee)) {
			showTextDialog("请输入提现金额");
		} else {
			// The amount is sent as the typed string. The service decides whether it is acceptable
			// and reports failure through callBackForGetDataFailed.
			getNetWorker().cashAdd(getLoginUser().getToken(), keytype(), applyfee);
		}
	}
}
