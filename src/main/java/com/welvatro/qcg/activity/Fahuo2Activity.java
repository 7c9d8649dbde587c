/*
 * Collects sender and receiver names and phone numbers and a note, then submits them either as a
 * pay-on-delivery request or through online payment. Online payment can use Alipay or UnionPay,
 * each optionally combined with the account balance, or the balance alone. The balance is fetched
 * in onCreate and stored in clientInfor by the CLIENT_INFO callback, and toPay refuses to proceed
 * without it. The submit button validates the form and branches on delivery_paytype, which the
 * payment-method popup sets. Server callbacks then start the payment SDK, and results come back
 * through AlipayHandler or onActivityResult.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.alipay.Result;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.AlipayTrade;
import com.welvatro.qcg.module.ClientInfor;
import com.welvatro.qcg.module.UnionTrade;
import com.welvatro.qcg.module.User;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import xtom.frame.util.XtomToastUtil;

/**
 * 寄件时确认信息 Fahuo2Activity
 */
public class Fahuo2Activity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title, moneyTextView;
	private EditText name1EditText, name2EditText, tel1EditText, tel2EditText,
			contentEditText, editText_pwd;
	private Button button;
	private TextView agree, text_paymethod, text_account;
	private CheckBox checkBox, checkBox_pay_0, checkBox_pay_1, checkBox_pay_2;
	private LinearLayout layout_paymethod, layout_pay;
	private RelativeLayout layout_pay_0, layout_pay_1, layout_pay_2;
	/**
	 * money starts as the "money" extra, and the submit handler overwrites it with the text shown
	 * in moneyTextView.
	 */
	private String money, name1, tel1, name2, tel2, content,
			delivery_account_id;
	private TextView text_online, text_ondelivery, text_cancel, btn_cancel,
			btn_ok;
	private PopupWindow mWindow, mWindow_s;
	private ViewGroup mViewGroup, mViewGroup_s;
	private User user;
	private ClientInfor clientInfor;
	/**
	 * Amount left for Alipay or UnionPay after the balance part; only setOrderData sets it, right
	 * before either gateway request.
	 */
	private String online_pay;
	/**
	 * Holds the balance string when the balance checkbox is ticked, otherwise empty; sent with
	 * gateway requests.
	 */
	private String feeaccount_pay="";
	/**
	 * "1" means online payment and is the default; "2" means pay on delivery. Only the two popup
	 * options in showPop change it.
	 */
	private String delivery_paytype="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fahuo2);
		super.onCreate(savedInstanceState);

		user=hm_QcgApplication.getInstance().getLoginUser();
		
		// The answer arrives in callBackForServerSuccess under CLIENT_INFO, which fills
		// clientInfor and the balance label.
		getClientInfor();

	}


	private void getClientInfor() {

		getNetWorker().clientInfor(user.getToken());

	}

	@Override
	protected boolean onKeyBack() {
		// Returning true reports the back key as handled after closing the screen.
		finish();
		return true;
	}

	@Override
	protected void findView() {
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);
		title = (TextView) this.findViewById(R.id.title_text);
		this.moneyTextView = (TextView) this.findViewById(R.id.total_fee);
		this.name1EditText = (EditText) this.findViewById(R.id.name1);
		this.name2EditText = (EditText) this.findViewById(R.id.name2);
		this.tel1EditText = (EditText) this.findViewById(R.id.tel1);
		this.tel2EditText = (EditText) this.findViewById(R.id.tel2);
		this.contentEditText = (EditText) this.findViewById(R.id.content);
		this.layout_paymethod = (LinearLayout) this.findViewById(R.id.layout);
		this.text_paymethod = (TextView) this.findViewById(R.id.textview_6);
		this.layout_pay = (LinearLayout) this.findViewById(R.id.layout1);
		this.layout_pay_0 = (RelativeLayout) this.findViewById(R.id.layout_3);
		this.checkBox_pay_0 = (CheckBox) this.findViewById(R.id.checkbox_3);
		this.layout_pay_1 = (RelativeLayout) this.findViewById(R.id.layout_4);
		this.checkBox_pay_1 = (CheckBox) this.findViewById(R.id.checkbox_4);
		this.layout_pay_2 = (RelativeLayout) this.findViewById(R.id.layout_5);
		this.checkBox_pay_2 = (CheckBox) this.findViewById(R.id.checkbox_5);
		this.text_account = (TextView) this.findViewById(R.id.textview_12);
		this.checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		this.agree = (TextView) this.findViewById(R.id.areement);
		this.button = (Button) this.findViewById(R.id.button);

	}

	@Override
	protected void getExras() {
		// delivery_account_id is passed through unchanged to every delivery, gateway and balance
		// request below.
		delivery_account_id = mIntent.getStringExtra("delivery_account_id");
		money = mIntent.getStringExtra("money");
	}

	@Override
	protected void setListener() {
		title.setText("确认信息");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setVisibility(View.GONE);

		moneyTextView.setText(money);

		// Caps the note at 120 characters as it is typed.
		contentEditText.setFilters(new InputFilter[] { new LengthFilter(120) });

		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Submitting is possible only while the agreement box is ticked. The button's
				// state before the first toggle comes from the layout.
				if (checkBox.isChecked())
					button.setEnabled(true);
				else
					button.setEnabled(false);
			}
		});

		layout_paymethod.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPop();
			}
		});

		setPayMethod();

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The total is re-read from the label, so toPay and the requests use what is
				// displayed.
				money = moneyTextView.getText().toString();
				name1 = name1EditText.getText().toString();
				tel1 = tel1EditText.getText().toString();
				name2 = name2EditText.getText().toString();
				tel2 = tel2EditText.getText().toString();
				content = contentEditText.getText().toString();

				// Checks run in field order, and only the first empty field is reported.
				if (isNull(name1)) {
					XtomToastUtil.showShortToast(mContext, "请填写发货人姓名");
				} else if (isNull(tel1)) {
					XtomToastUtil.showShortToast(mContext, "请填写发货人手机号码");
				} else if (isNull(name2)) {
					XtomToastUtil.showShortToast(mContext, "请填写收货人姓名");
				} else if (isNull(tel2)) {
					XtomToastUtil.showShortToast(mContext, "请填写收货人手机号码");
				} else if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext, "请填写重要说明");
				} else {
					// Both numbers must be 11 digits, start with 1 and have a second digit from 3
					// to 8. For example "13812345678" passes, while "12812345678" and "1381234567"
					// fail.
					if (tel1.matches("^[1][3-8]\\d{9}$")
							&& tel2.matches("^[1][3-8]\\d{9}$")) {
						// Online payment goes through toPay's balance and method checks. Pay on
						// delivery sends the form directly with type "2", and a successful
						// DELIVERY_INFO closes the screen.
						if(delivery_paytype.equals("1")){
							toPay();
						}else {
							getNetWorker().deliveryInfor(user.getToken(), delivery_account_id, name1, tel1, name2, tel2, content, "2");
						}
					} else {

						XtomToastUtil.showShortToast(mContext, "请填写正确的手机号码");

					}
				}

			}
		});
		
		agree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The agreement page address is the server's web-service base plus a fixed path,
				// opened in an in-app page viewer.
				String url=getApplicationContext().getSysInitInfo().getSys_web_service();
				String pathStr = url+"webview/parm/protocal";
				Intent it =new Intent(mContext, ShowInternetPageActivity.class);
				it.putExtra("name", "人人快递协议");
				it.putExtra("path", pathStr);
				startActivity(it);
			}
		});

	}

	private void showPop() {
		// Any earlier popup is dismissed first, so only one method chooser is shown at a time.
		if (mWindow_s != null)
			mWindow_s.dismiss();
		mWindow_s = new PopupWindow(mContext);
		mWindow_s.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_s.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_s.setBackgroundDrawable(new BitmapDrawable());
		mWindow_s.setFocusable(true);
		mWindow_s.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_s = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_notice, null);
		text_online = (TextView) mViewGroup_s.findViewById(R.id.textview);
		text_ondelivery = (TextView) mViewGroup_s.findViewById(R.id.textview_0);
		text_cancel = (TextView) mViewGroup_s.findViewById(R.id.textview_1);
		mWindow_s.setContentView(mViewGroup_s);
		mWindow_s.showAtLocation(mViewGroup_s, Gravity.CENTER, 0, 0);
		text_online.setText("在线支付");
		text_ondelivery.setText("货到付款");
		text_online.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWindow_s.dismiss();
				delivery_paytype="1";
				text_paymethod.setText("在线支付");
				// Online payment shows the payment checkboxes again. Choosing pay on delivery
				// hides them but leaves their ticks as they were.
				layout_pay.setVisibility(View.VISIBLE);
			}
		});
		text_ondelivery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWindow_s.dismiss();
				delivery_paytype="2";
				text_paymethod.setText("货到付款");
				layout_pay.setVisibility(View.GONE);
			}
		});
		text_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWindow_s.dismiss();
			}
		});
	}

	/**
	 * Keeps Alipay (checkbox 0) and UnionPay (checkbox 1) mutually exclusive, while the balance
	 * (checkbox 2) toggles on its own. Clicking a row toggles its box and clears the other
	 * gateway. Clicking a box directly lets it toggle itself, and the listener only clears the
	 * other gateway.
	 */
	private void setPayMethod() {
		layout_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When box 0 is already ticked, its row unticks it, so neither gateway is left
				// selected.
				if (checkBox_pay_0.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(true);
					checkBox_pay_1.setChecked(false);
				}
			}
		});
		checkBox_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox_pay_1.setChecked(false);
			}
		});
		layout_pay_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checkBox_pay_1.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(true);
				}
			}
		});
		checkBox_pay_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox_pay_0.setChecked(false);
			}
		});
		layout_pay_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checkBox_pay_2.isChecked()) {
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_2.setChecked(true);
				}
			}
		});

	}

	/**
	 * Validates the method combination against the balance before any request. With a total of 25:
	 * a balance of 30 plus Alipay plus the balance is rejected as unnecessary; a balance of 10
	 * with the balance alone is rejected as insufficient; a balance of 10 plus Alipay plus the
	 * balance goes on, with Alipay paying 15.00.
	 */
	private void toPay() {
		// Without the account info (its request failed or came back empty) the balance is unknown.
		if (clientInfor == null) {
			XtomToastUtil.showShortToast(mContext, "获取用户信息失败");
			return;
		}
		String fee = money;
		String feeacc = clientInfor.getFeeaccount();
		double amount = Double.parseDouble(fee);
		double balance = Double.parseDouble(feeacc);
		if (!checkBox_pay_2.isChecked() && !checkBox_pay_1.isChecked()
				&& !checkBox_pay_0.isChecked()) {
			XtomToastUtil.showShortToast(mContext, "请至少选择一种支付方式");
		} else if (checkBox_pay_1.isChecked() && checkBox_pay_0.isChecked()) {
			XtomToastUtil.showShortToast(mContext, "抱歉，银联支付和支付宝支付不能同时使用");
		} else if (balance >= amount && (checkBox_pay_0.isChecked() || checkBox_pay_1.isChecked()) && checkBox_pay_2.isChecked() ) {
			XtomToastUtil.showShortToast(mContext, "账户余额足够支付本次消费，无需选择其他方式");
		} else if (balance < amount && checkBox_pay_2.isChecked()
				&& !checkBox_pay_0.isChecked() && !checkBox_pay_1.isChecked())
			XtomToastUtil.showShortToast(mContext, "账户余额不足，请选择其他方式");
		else {
			
				// Must run before either gateway request, because it sets online_pay and
				// feeaccount_pay, which those requests send.
				setOrderData();
			if(checkBox_pay_0.isChecked()){
				// The delivery fields captured by the submit handler travel with the payment
				// request. The server's signed order comes back in the ALIPAY success case.
				getNetWorker().alipay(user.getToken(),"7","3",online_pay, "", "", "", "", "", feeaccount_pay, "", "", delivery_account_id, name1, tel1, name2, tel2, content);
			}else if(checkBox_pay_1.isChecked()){
				getNetWorker().unionpay(user.getToken(),"7","3",online_pay, "", "", "", "", "", feeaccount_pay, "", "", delivery_account_id, name1, tel1, name2, tel2, content);
			}else if (!checkBox_pay_0.isChecked() && !checkBox_pay_1.isChecked() && checkBox_pay_2.isChecked()) {
				// Reached only with the balance ticked alone and covering the total, since the
				// insufficient case was rejected above.
				showInputPwd();
			}
		}
	}

	/**
	 * Builds a fresh password popup each time and dismisses any earlier one. Confirming sends the
	 * full total to be taken from the balance together with the delivery fields.
	 */
	private void showInputPwd() {
		if (mWindow != null)
			mWindow.dismiss();
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_inputpwd, null);
		editText_pwd = (EditText) mViewGroup.findViewById(R.id.textview);
		btn_cancel = (TextView) mViewGroup.findViewById(R.id.textview_0);
		btn_ok = (TextView) mViewGroup.findViewById(R.id.textview_1);
		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWindow.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String pwd = editText_pwd.getText().toString();
				// The popup closes before the check, so an empty password means pressing submit
				// again to reopen it.
				mWindow.dismiss();
				if (isNull(pwd)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				} else {
					getNetWorker().feeaccountRemove(user.getToken(), pwd,
							money, "7", "",  "", "", "", "", "",
							delivery_account_id, name1, tel1, name2, tel2,
							content);
				}

			}
		});
	}
	
	/**
	 * The gateway pays whatever the balance does not cover, in yuan and cents. For a total of 25
	 * and a balance of 10 this gives "15.00". For a balance of 30 it gives "0.0". Without the
	 * balance it gives "25.00".
	 */
	private void setOrderData() {
		if (checkBox_pay_2.isChecked()) // 判断是否余额支付
		{
			feeaccount_pay = clientInfor.getFeeaccount();// 余额支付
		} else {
			feeaccount_pay = "";
		}
		String total = moneyTextView.getText().toString();
		String feeaccount = (isNull(feeaccount_pay) ? "0" : feeaccount_pay);
		Double totalValue = Double.parseDouble(total);
		Double feeValue = Double.parseDouble(feeaccount);
		if (totalValue > feeValue) {
			online_pay = String.format("%.2f", totalValue - feeValue);
		} else {
			online_pay = "0.0";
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
			showProgressDialog("正在支付...");
			break;
		case DELIVERY_INFO:
			showProgressDialog("正在确认...");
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
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
			cancelProgressDialog();
			break;
		case DELIVERY_INFO:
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
		case FEEACCOUNT_REMOVE:
			// Shows the server's message, then closes the screen one second later through a
			// delayed post on the title view.
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case ALIPAY:
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			// Only the first trade object is used. Its signed order string goes to a worker thread
			// because the Alipay pay call blocks.
			final AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			HemaArrayResult<UnionTrade>uResult = (HemaArrayResult<UnionTrade>) baseResult;
			final UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// Starts the UnionPay screen with the transaction number. Its outcome returns through
			// onActivityResult.
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class,
					null, null, uInfo, "00");
			break;
		case CLIENT_INFO:
			HemaArrayResult<ClientInfor> cResult = (HemaArrayResult<ClientInfor>) baseResult;
			// If the list is empty, clientInfor and the balance shown keep their earlier values.
			if (cResult.getObjects().size() > 0) {
				// A non-empty result replaces clientInfor, which toPay and setOrderData read for
				// the balance.
				clientInfor = cResult.getObjects().get(0);
				text_account.setText("余额 \uffe5" + clientInfor.getFeeaccount());
			}
			break;
		case DELIVERY_INFO:
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}

	}
	/**
	 * Static nested handler that holds the activity explicitly. It turns the raw Alipay result
	 * string into a Result and shows its result text.
	 */
	private static class AlipayHandler extends
            Handler {
		Fahuo2Activity activity;

		public AlipayHandler(
                Fahuo2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
		}
	}

	/**
	 * Runs the blocking Alipay call off the thread that created it and hands the result string to
	 * AlipayHandler.
	 */
	private class AlipayThread extends Thread {

		String orderInfo;
		AlipayHandler alipayHandler;
		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// A Handler binds to the looper of the thread that constructs it, so results are
			// handled on the thread that built this AlipayThread, not inside run().
			alipayHandler = new AlipayHandler(Fahuo2Activity.this);
		}

		@Override
		public void run() {
			// 构造AliPay对象
			AliPay alipay = new AliPay(Fahuo2Activity.this, alipayHandler);
			// 调用pay方法得到返回数据
			String result = alipay.pay(orderInfo);

			log_i("result = " + result);
			// 处理交易结果
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_INFO:
			showTextDialog(baseResult.getMsg());
			break;
		case DELIVERY_INFO:
			showTextDialog(baseResult.getMsg());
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
		case FEEACCOUNT_REMOVE:
			showTextDialog("余额支付失败");
			break;
		case CLIENT_INFO:
			showTextDialog("获取用户信息失败");
			break;
		case DELIVERY_INFO:
			showTextDialog("确认失败");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result carrying data is handled. Other results, such as RESULT_CANCELED, show
		// nothing.
		if (resultCode == RESULT_OK && data != null) {
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			// Matching ignores case, so "SUCCESS" also counts. Any other value leaves msg empty
			// and an empty dialog is shown.
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			showTextDialog(msg);
		}
	}

}
