/*
 * Runs a confirm-order screen for one good and pays for it. onCreate requests the user's client
 * information, and its success handler fills the form with price, a quantity bounded by stock,
 * dates, score credit and balance. The pay button runs toPay, which validates the ticked methods
 * and fills the shared request fields score, feeaccount_pay, online_pay and account_json. It then
 * sends an Alipay or UnionPay request, or opens a password popup for a balance payment. Each
 * successful payment path fetches the latest order id, opens that order's detail screen and
 * finishes. The running total lives only as text in text_totalfee and is parsed back out whenever
 * a payment is prepared.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.alipay.Result;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.AlipayTrade;
import com.welvatro.qcg.module.ClientInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.LastAccountId;
import com.welvatro.qcg.module.UnionTrade;
import com.welvatro.qcg.module.User;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class SubmitOrderActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;
	private ImageView image_good, image_minus, image_plus;
	private TextView text_goodname, text_price, text_old, text_count,
			text_name, text_telephone, text_desc, text_startdate, text_enddate,
			text_score, text_paymethod, text_account, text_goodcount,
			text_totalfee, text_pay;
	/**
	 * Index 0 is Alipay, 1 is UnionPay and 2 is the account balance. The two online methods
	 * exclude each other: setPayMethod clears one when the other is ticked, and toPay checks the
	 * rule again.
	 */
	private CheckBox checkBox_pay_0, checkBox_pay_1, checkBox_pay_2;
	private RefreshLoadmoreLayout layout;
	private ToggleButton toggleButton;
	private RelativeLayout layout_time, layout_fee, layout_pay_0, layout_pay_1,
			layout_pay_2;
	private LinearLayout layout_pay;
	/**
	 * Number of days chosen in SelectTimeActivity. setTotalCount multiplies by it, so it starts at
	 * 1 to leave the total as count times price.
	 */
	private int days = 1;
	/**
	 * Set by the score toggle. When false, setOrderData blanks score, so no score credit is sent
	 * with the payment.
	 */
	private boolean isInclude = false;
	/**
	 * Score credit in yuan as a two-decimal string, sent with every payment request; it is empty
	 * when the toggle is off.
	 */
	private String score = "";
	private String scoreCash;// 积分可抵现金，setOrderData清空score后由开关恢复
	/**
	 * Whether the payment-method list is expanded; the text_paymethod click flips it.
	 */
	private boolean isShowPay = true;

	// 支付密码弹出窗
	private PopupWindow mWindow;
	private EditText editText_pwd;
	private TextView btn_cancel, btn_ok;
	private ViewGroup mViewGroup;

	private GoodsInfor infor;
	private ClientInfor clientInfor;
	/**
	 * Request parameters shared by toPay, setOrderData, dealfooddata and the password popup. start
	 * and end stay empty until a time range comes back from SelectTimeActivity, and sendfee is
	 * always sent empty.
	 */
	private String keytype = "2", start = "", end = "",
			distribute_date = "", distribute_time = "", sendfee = "",
			feeaccount_pay = "", account_json = "";

	private String name, telephone, desc;

	/**
	 * Amount left for Alipay or UnionPay after the balance share, set by setOrderData.
	 */
	private String online_pay;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_submitorder);
		super.onCreate(savedInstanceState);
		user = hm_QcgApplication.getInstance().getLoginUser();
		// The form stays hidden behind the progress bar until this request succeeds, because
		// setdata and the pay button need clientInfor.
		getClientInfor();
	}

	private void getClientInfor() {
		// The reply arrives in callBackForServerSuccess under CLIENT_INFO, which fills clientInfor
		// and calls setdata.
		getNetWorker().clientInfor(user.getToken());
	}

	private void getOrderno() {
		// Asked for after a payment succeeds; the LAST_ACCOUN_ID reply opens the new order's
		// detail screen.
		getNetWorker().lastAccountId(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Payment requests and the order-id lookup show a blocking dialog; callAfterDataBack
		// closes it again.
		switch (information) {
		case FEEACCOUNT_REMOVE:
		case ALIPAY:
		case UNIONPAY:
			showProgressDialog("正在支付...");
			break;
		case LAST_ACCOUN_ID:
			showProgressDialog("请稍后...");
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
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

		// This runs whether the request succeeded or failed, so the progress bar goes either way;
		// the form shows only with the client's information.
		case CLIENT_INFO:
			progressBar.setVisibility(View.GONE);
			break;
		case DISTRIBUTE_TIME_LIST:
			cancelProgressDialog();
			break;
		case LAST_ACCOUN_ID:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE: // 余额支付成功
			showTextDialog(baseResult.getMsg());
			getOrderno();
			break;

		case ALIPAY: // 支付宝支付
			// The server returns a signed order string in the first object. AliPay.pay returns
			// only when payment ends, so it runs on AlipayThread instead of the UI thread.
			HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY: // 银联支付
			// The first object's tn is handed to the UnionPay plugin. Its outcome returns through
			// onActivityResult as the pay_result extra.
			HemaArrayResult<UnionTrade> uResult = (HemaArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
					null, uInfo, "00");
			break;

		case CLIENT_INFO:
			HemaArrayResult<ClientInfor> cResult = (HemaArrayResult<ClientInfor>) baseResult;
			layout.refreshSuccess();
			if (cResult.getObjects().size() > 0) {
				clientInfor = cResult.getObjects().get(0);
			}
			layout.setVisibility(View.VISIBLE);
			layout_fee.setVisibility(View.VISIBLE);
			setdata();
			break;
		case LAST_ACCOUN_ID:
			HemaArrayResult<LastAccountId> lResult = (HemaArrayResult<LastAccountId>) baseResult;
			// The id from the first object opens the order detail screen, and finish removes this
			// screen so it can't be paid again with Back.
			LastAccountId last = lResult.getObjects().get(0);

			String id = last.getId();

			Intent it = new Intent(mContext, OtherOrderDetailInforActivity.class);
			it.putExtra("id", id);
			startActivity(it);
			finish();
			break;

		default:
			break;
		}
	}

	private void setdata() {
		try {
			// A malformed image URL is caught and shows the default image instead.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(image_good, url, mContext));
		} catch (MalformedURLException e) {
			image_good.setImageResource(R.drawable.default_image);
		}
		text_goodname.setText(infor.getName());
		text_price
				.setText(isNull(infor.getPrice()) ? "0" : infor.getPrice() + "");
		text_old.setText(infor.getOldprice() + "元");
		text_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The quantity is reset to 1 each time the form is filled, whatever count the good arrived
		// with.
		infor.setCount(1);
		setTotalCount();

		image_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = infor.getCount();
				// The minus button never goes below 1.
				if (num == 1) {
					XtomToastUtil.showShortToast(mContext,
							"抱歉,数量不能少于1");
				} else {
					int t = num - 1;
					infor.setCount(t);
					setTotalCount();
				}
			}
		});
		image_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = infor.getCount();
				// Stock comes from last_count, and an empty value counts as 0, so plus is always
				// refused then. For example, with last_count "3" and count 3, the toast shows and
				// the count stays 3.
				int c = Integer.parseInt(isNull(infor.getLast_count()) ? "0"
						: infor.getLast_count());
				if (num >= c) {
					XtomToastUtil.showShortToast(mContext,
							"抱歉,数量不能大于库存量");
				} else {
					int t = num + 1;
					infor.setCount(t);
					setTotalCount();
				}
			}
		});
		text_name.setText(name);
		text_telephone.setText(telephone);
		text_desc.setText(desc);

		// Both date labels show today's date as a default, but start and end stay empty until the
		// user picks a range.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		text_startdate.setText(str);
		text_enddate.setText(str);

		// The score converts at 100 points to 1 yuan. For example, a score of "250" gives 250 /
		// 100 = 2.5, formatted as "2.50".
		double d = Double.parseDouble(isNull(clientInfor.getScore()) ? "0"
				: clientInfor.getScore());
		score = String.format("%.2f", (d / 100));
		scoreCash = score;
		text_score.setText("可用积分" + clientInfor.getScore() + ",可抵现金" + score
				+ "元");

		text_account.setText("￥" + clientInfor.getFeeaccount());
	}

	private void setTotalCount() {
		// Both quantity labels are refreshed so they stay in step with infor.count.
		int count = infor.getCount();
		text_count.setText(String.valueOf(count));
		text_goodcount.setText(String.valueOf(count));
		double d = Double.parseDouble(isNull(infor.getPrice()) ? "0.0" : infor
				.getPrice());
		// The total is count times price times days, written as String.valueOf(double) followed by
		// a one-character unit. For example, 2 × 15.0 × 3 gives "90.0元". toPay and setOrderData
		// drop the last character to parse the number back, so that suffix must stay one
		// character.
		double t = (count * d) * days;
		text_totalfee
				.setText(String.valueOf(t) + "元");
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

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		image_good = (ImageView) findViewById(R.id.imageview);
		text_goodname = (TextView) findViewById(R.id.textview_0);
		text_price = (TextView) findViewById(R.id.textview_1);
		text_old = (TextView) findViewById(R.id.textview_3);
		text_count = (TextView) findViewById(R.id.textview_4);
		image_minus = (ImageView) findViewById(R.id.imageview_1);
		image_plus = (ImageView) findViewById(R.id.imageview_2);
		text_name = (TextView) findViewById(R.id.textview_5);
		text_telephone = (TextView) findViewById(R.id.textview_6);
		text_desc = (TextView) findViewById(R.id.textview_7);
		layout_time = (RelativeLayout) findViewById(R.id.layout2);
		text_startdate = (TextView) findViewById(R.id.textview_8);
		text_enddate = (TextView) findViewById(R.id.textview_9);
		text_score = (TextView) findViewById(R.id.textview_10);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton0);
		text_paymethod = (TextView) findViewById(R.id.textview_11);
		layout_pay = (LinearLayout) findViewById(R.id.layout1);
		layout_pay_0 = (RelativeLayout) findViewById(R.id.layout_3);
		checkBox_pay_0 = (CheckBox) findViewById(R.id.checkbox_3);
		layout_pay_1 = (RelativeLayout) findViewById(R.id.layout_4);
		checkBox_pay_1 = (CheckBox) findViewById(R.id.checkbox_4);
		layout_pay_2 = (RelativeLayout) findViewById(R.id.layout_5);
		checkBox_pay_2 = (CheckBox) findViewById(R.id.checkbox_5);
		text_account = (TextView) findViewById(R.id.textview_17);
		layout_fee = (RelativeLayout) findViewById(R.id.relativelayout);
		text_goodcount = (TextView) findViewById(R.id.textview_18);
		text_totalfee = (TextView) findViewById(R.id.textview_19);
		text_pay = (TextView) findViewById(R.id.textview_20);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
		// infor must be present, because setdata, setTotalCount and toPay all read it without a
		// null check.
		infor = (GoodsInfor) mIntent.getSerializableExtra("good");
		name = mIntent.getStringExtra("name");
		telephone = mIntent.getStringExtra("telephone");
		desc = mIntent.getStringExtra("desc");
	}

	@Override
	protected void setListener() {
		title.setText("确认订单");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout.setLoadmoreable(false);
		layout.setRefreshable(false);

		layout_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectTimeActivity.class);
				it.putExtra("type", infor.getBlog_type());
				// R.id.linearlayout serves as the request code. onActivityResult uses it to tell
				// this result apart from the UnionPay plugin's result.
				startActivityForResult(it, R.id.linearlayout);
			}
		});

		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isInclude = true;
					// Turning the toggle on restores score from scoreCash, because an earlier
					// setOrderData with the toggle off may have blanked it.
					score = scoreCash;
				} else {
					isInclude = false;
				}
			}
		});

		text_paymethod.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowPay) {
					isShowPay = false;
					layout_pay.setVisibility(View.GONE);
					text_paymethod.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.img_pay_close, 0);
				} else {
					isShowPay = true;
					layout_pay.setVisibility(View.VISIBLE);
					text_paymethod.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.img_pay_open, 0);
				}
			}
		});
		setPayMethod();
		text_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toPay();
			}
		});
	}

	private void toPay() {

		// The amount is read back from the total label with its one-character unit suffix removed.
		String fe = text_totalfee.getText().toString();
		String fee = fe.substring(0, fe.length() - 1);
		String feeacc = clientInfor.getFeeaccount();
		double d = Double.parseDouble(isNull(fee) ? "0.0" : fee);
		double t = Double.parseDouble(isNull(feeacc) ? "0.0" : feeacc);

		// The checks run in order and the first match wins. No method ticked, or both online
		// methods ticked, is refused. Balance plus an online method is refused when the balance
		// alone covers the total, and balance alone is refused when it does not. For example, with
		// a total of 90.0 and a balance of "50", ticking balance and Alipay passes every check.
		if (!checkBox_pay_2.isChecked() && !checkBox_pay_1.isChecked()
				&& !checkBox_pay_0.isChecked()) {
			XtomToastUtil.showShortToast(mContext, "请至少选择一种支付方式");
		} else if (checkBox_pay_1.isChecked() && checkBox_pay_0.isChecked()) {
			XtomToastUtil.showShortToast(mContext,
					"抱歉，银联支付和支付宝支付不能同时使用");
		} else if (t >= d && (checkBox_pay_0.isChecked() || checkBox_pay_1.isChecked()) && checkBox_pay_2.isChecked()) {
			XtomToastUtil.showShortToast(mContext,
					"账户余额足够支付本次消费，无需选择其他方式");
		} else if (t < d && checkBox_pay_2.isChecked() && !checkBox_pay_0.isChecked() && !checkBox_pay_1.isChecked()) {
			XtomToastUtil.showShortToast(mContext,
					"账户余额不足，请选择其他方式");
		} else {
			// setOrderData must run before score is parsed below, because it blanks score when the
			// toggle is off.
			setOrderData();
			dealfooddata();

			double s = Double.parseDouble(isNull(score) ? "0.0" : score);
			String tt = text_totalfee.getText().toString();
			double total = Double.parseDouble(tt.substring(0, tt.length() - 1));
			// When the score credit alone exceeds the total, no online request is made; the
			// password popup sends a balance request with type 1.
			if (isInclude && s > total) {
				showInputPwd(1);
			} else {
				if (checkBox_pay_0.isChecked()) {
					// The trailing empty strings fill further request parameters that this screen
					// never sets.
					getNetWorker().alipay(
							user.getToken(),
							infor.getBlog_type(),
							keytype,
							online_pay,
							start,
							end,
							distribute_date,
							distribute_time,
							sendfee,
							feeaccount_pay,
							score,
							account_json,
							"",
							"",
							"",
							"",
							"",
							"");
				} else if (checkBox_pay_1.isChecked()) {
					getNetWorker().unionpay(user.getToken(),
							infor.getBlog_type(), keytype,
							online_pay, start, end, distribute_date,
							distribute_time, sendfee, feeaccount_pay, score,
							account_json, "", "", "", "", "", "");
				} else if ((!checkBox_pay_0.isChecked()) && (!checkBox_pay_1.isChecked()) && checkBox_pay_2.isChecked()) {
					showInputPwd(2);
				}

			}
		}
	}

	private void showInputPwd(int type) {
		// Any earlier popup is dismissed first, so only one password window is open at a time.
		if (mWindow != null) {
			mWindow.dismiss();
		}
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
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = editText_pwd.getText().toString();
				// The popup closes before validation, so an empty password needs another tap on
				// pay to try again.
				mWindow.dismiss();
				if (isNull(pwd)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				} else {
					if (type == 1) { // 积分足够抵扣，不传起止日期
						getNetWorker().feeaccountRemove(
									user.getToken(),
									pwd,
									feeaccount_pay,
									infor.getBlog_type(),
									"",
									"",
									distribute_date,
									distribute_time,
									score,
									account_json,
									"", "", "", "", "", "");
					} else if (type == 2) { // 仅使用余额支付
						getNetWorker()
								.feeaccountRemove(
										user.getToken(),
										pwd,
										feeaccount_pay,
										infor.getBlog_type(),
										start,
										end,
										distribute_date,
										distribute_time,
										score,
										account_json,
										"", "", "", "", "", "");
					}
				}
			}
		});
	}

	/**
	 * Builds account_json as an array holding one merchant object, whose blog_info array holds one
	 * item. For example, id "7" with count 2 gives the item {"keyid":"7","buycount":"2"}.
	 * gain_type is fixed at 0 and address is empty.
	 */
	private void dealfooddata() {
		String val = "";
		String t = "{\"keyid\":\"" + infor.getId() + "\"" + ","
				+ "\"buycount\":\"" + infor.getCount() + "\"}";
		val += t;

		String d = "{\"merchant_id\":\"" + infor.getMerchant_id() + "\"" + ","
				+ "\"gain_type\":\"" + 0 + "\"" + "," + "\"sendfee\":\""
				+ infor.getSendfee() + "\"" + "," + "\"address\":\"" + "\""
				+ "," + "\"name\":\"" + jsonEscape(name) + "\"" + "," + "\"phone\":\""
				+ jsonEscape(telephone) + "\"" + "," + "\"content\":\"" + jsonEscape(desc) + "\"" + ","
				+ "\"blog_info\":" + "[" + val + "]" + "}";
		account_json = "[" + d + "]";
	}

	// 转义JSON字符串值中的特殊字符
	static String jsonEscape(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are replaced first, so the backslashes added for quotes and newlines are not
		// doubled. For example, a"b becomes a\"b. Tabs and other control characters pass through
		// unchanged.
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private void setOrderData() {
		if (!isInclude) {
			score = "";
		}
		sendfee = "";
		// The balance share is the whole total when the balance exceeds it, or else the whole
		// balance. For example, a total of 90.0 with a balance of "100" gives "90.0", and a
		// balance of "50" gives "50". Equal amounts take the balance string.
		if (checkBox_pay_2.isChecked()) {
			String total = clientInfor.getFeeaccount();
			String needfee = text_totalfee.getText().toString();
			double t = Double.parseDouble(isNull(total) ? "0.0" : total);
			double n = Double.parseDouble(needfee.substring(0,
					needfee.length() - 1));
			if (t > n) {
				feeaccount_pay = needfee.substring(0, needfee.length() - 1);
			} else {
				feeaccount_pay = total;
			}
		} else {
			feeaccount_pay = "";
		}

		String total = text_totalfee.getText().toString();
		String feeaccount = isNull(feeaccount_pay) ? "0" : feeaccount_pay;
		double t = Double.parseDouble(total.substring(0, total.length() - 1));
		double f = "0".equals(feeaccount) ? 0.0 : Double
				.parseDouble(feeaccount);
		// The remainder is paid online, in yuan and cents. For example, a total of 90.0 with 50 paid
		// from the balance gives online_pay "40.00". A total the balance covers gives "0.0".
		if (t > f) {

			online_pay = String.format("%.2f", t - f);
		} else {
			online_pay = "0.0";
		}
	}

	private void setPayMethod() {
		layout_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking a row toggles its own box and always clears the other online box.
				if (checkBox_pay_0.isChecked()) {
					checkBox_pay_0.setChecked(false);
					checkBox_pay_1.setChecked(false);
				} else {
					checkBox_pay_0.setChecked(true);
					checkBox_pay_1.setChecked(false);
				}
			}
		});
		// A click on the checkbox itself has already toggled it, so this handler only clears the
		// other online box.
		checkBox_pay_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox_pay_1.setChecked(false);
			}
		});
		layout_pay_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// The balance row toggles on its own and can be combined with either online method.
		layout_pay_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox_pay_2.isChecked()) {
					checkBox_pay_2.setChecked(false);
				} else {
					checkBox_pay_2.setChecked(true);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Any request code other than the time picker's is treated as
		// the UnionPay plugin's result.
		if (resultCode == RESULT_OK) {
			if (requestCode == R.id.linearlayout) {
				start = data.getStringExtra("startdate");
				end = data.getStringExtra("enddate");
				text_startdate.setText(start);
				text_enddate.setText(end);
				// A missing days extra falls back to 1. The total is recalculated at once, so 2
				// items at 15.0 over 3 days shows 90.0元.
				days = data.getIntExtra("days", 1);

				setTotalCount();
			} else {
				if (data == null) {
					return;
				}
				String msg = "";
				/*
				 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
				 */
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					getOrderno();
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "您取消了支付";
				}
				// A pay_result other than the three known values shows a dialog with an empty
				// message.
				showTextDialog(msg);
			}
		}
	}

	/**
	 * Runs the blocking Alipay call off the UI thread and posts the raw result string to the
	 * handler.
	 */
	private class AlipayThread extends Thread {
		AlipayHandler alipayHandler;
		String orderInfo;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			// The handler is built in the constructor, so it binds to the looper of the thread
			// that creates the AlipayThread, not the worker thread. handleMessage therefore runs
			// on that thread.
			alipayHandler = new AlipayHandler(SubmitOrderActivity.this);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(SubmitOrderActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

	/**
	 * Static, with an explicit activity reference, so the activity it reports to is the one passed
	 * in when the thread was built.
	 */
	private static class AlipayHandler extends Handler {
		SubmitOrderActivity activity;

		public AlipayHandler(SubmitOrderActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
			// Status 9000 is the only value that goes on to fetch the order id; other statuses
			// just show the result text.
			if (result.getResultStatus() == 9000) {
				activity.getOrderno();
			}
		}
	}
}
