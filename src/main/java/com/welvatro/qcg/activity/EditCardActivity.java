/*
 * Lets the logged-in user edit the bank account used for wallet withdrawals. The four fields start
 * from the login user's stored bank details. Tapping a row opens a picker or input screen, and its
 * result, matched by request code 0 to 3, fills the matching text view. The title's save button
 * checks all four values in order, keeps them in fields and sends a bank-save request. The base
 * class's network callbacks then show or hide progress, report failure, or on success copy the
 * kept values onto the login user and close, opening the cash-add screen if the launching intent
 * asked for it.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.Bank;
import com.welvatro.qcg.module.User;

/**
 * 钱包提现 编辑银行卡
 */
public class EditCardActivity extends BaseActivity implements OnClickListener {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private LinearLayout layout_0;
	private TextView bankname;

	private LinearLayout layout_1;
	private TextView bankuser;

	private LinearLayout layout_2;
	private TextView bankcard;

	private LinearLayout layout_3;
	private TextView bankaddress;

	private boolean needtoCashAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and initBank runs after it because it reads
		// view fields that are only assigned in findView.
		setContentView(R.layout.activity_editcard);
		super.onCreate(savedInstanceState);
		initBank();
	}

	private void initBank() {
		User user = getApplicationContext().getLoginUser();
		// With no logged-in user the fields keep the layout's default text.
		if (user != null) {
			bankname.setText(user.getBankname());
			bankuser.setText(user.getBankuser());
			bankcard.setText(user.getBankcard());
			bankaddress.setText(user.getBankaddress());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			// The progress dialog opened here for a bank save is closed in callAfterDataBack.
			showProgressDialog("正在保存银行卡信息");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			// The user gets the values kept when save was pressed, not the current text, so edits
			// made while the request was running are not stored.
			User user = getApplicationContext().getLoginUser();
			user.setBankname(name);
			// holder is the account holder name captured when save was pressed.
			user.setBankuser(holder);
			user.setBankcard(card);
			user.setBankaddress(address);
			// This screen closes, and when needtoCashAdd is true the cash-add screen is started in
			// its place.
			finish();
			if (needtoCashAdd) {
				Intent it = new Intent(mContext, CashAddActivity.class);
				startActivity(it);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			// A server rejection shows the same message as a transport failure in
			// callBackForGetDataFailed, and the screen stays open so the user can save again.
			showTextDialog("保存失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			showTextDialog("保存失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleLeft = (ImageButton) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_right);

		layout_0 = (LinearLayout) findViewById(R.id.layout_0);
		bankname = (TextView) findViewById(R.id.bankname);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		bankuser = (TextView) findViewById(R.id.bankuser);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		bankcard = (TextView) findViewById(R.id.bankcard);
		layout_3 = (LinearLayout) findViewById(R.id.layout_3);
		bankaddress = (TextView) findViewById(R.id.bankaddress);
	}

	@Override
	protected void getExras() {
		// The extra defaults to false, so without it a successful save only closes this screen.
		needtoCashAdd = mIntent.getBooleanExtra("needtoCashAdd", false);
	}

	@Override
	protected void setListener() {
		titleText.setText("编辑提现账号");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("保存");
		titleRight.setOnClickListener(new SaveListener());
		layout_0.setOnClickListener(this);
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		// Code 0 opens the bank list; codes 1 to 3 reuse SetInputActivity, passing the row's label
		// as "name" and the same code as the "requestCode" extra.
		switch (v.getId()) {
		case R.id.layout_0:
			it = new Intent(mContext, BankActivity.class);
			startActivityForResult(it, 0);
			break;
		case R.id.layout_1:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", 1);
			it.putExtra("name", "户主姓名");
			startActivityForResult(it, 1);
			break;
		case R.id.layout_2:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", 2);
			it.putExtra("name", "银行卡号");
			startActivityForResult(it, 2);
			break;
		case R.id.layout_3:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", 3);
			it.putExtra("name", "开户行名称");
			startActivityForResult(it, 3);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled screen leaves the field unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Only the chosen Bank's name is shown and later saved.
				Bank bank = (Bank) data.getSerializableExtra("bank");
				bankname.setText(bank.getName());
				break;
			case 1:
				bankuser.setText(data.getStringExtra("backdata"));
				break;
			case 2:
				bankcard.setText(data.getStringExtra("backdata"));
				break;
			case 3:
				bankaddress.setText(data.getStringExtra("backdata"));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * These are set by SaveListener and read again in callBackForServerSuccess once the save
	 * request succeeds.
	 */
	private String name;
	private String holder;
	private String card;
	private String address;

	private class SaveListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in order: bank, holder, card, address. The first value that isNull
			// rejects shows its prompt and stops, so no request is sent.
			name = bankname.getText().toString();
			if (isNull(name)) {
				showTextDialog("请选择一个银行");
				return;
			}

			holder = bankuser.getText().toString();
			if (isNull(holder)) {
				showTextDialog("请输入户主姓名");
				return;
			}

			card = bankcard.getText().toString();
			if (isNull(card)) {
				showTextDialog("请输入银行卡号");
				return;
			}

			address = bankaddress.getText().toString();
			if (isNull(address)) {
				showTextDialog("请输入开户行名称");
				return;
			}
			// This needs a logged-in user, since getLoginUser's result is used directly.
			String token = getApplicationContext().getLoginUser().getToken();
			// The arguments go in holder-then-bank-name order, which differs from the order the
			// fields are checked.
			getNetWorker().bankSave(token, holder, name, card, address);
		}
	}
}
