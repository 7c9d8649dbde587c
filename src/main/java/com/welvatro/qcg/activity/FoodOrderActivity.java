/*
 * Builds and pays for a food order from a basket already chosen elsewhere. onCreate loads the
 * login user and the shared goods list, then chains three requests: ADDRESS_LIST success asks for
 * CLIENT_INFO, and CLIENT_INFO success shows the form and fills it through setdata. The basket
 * size and subtotal live in the shared-preference keys "food_num" and "money"; the plus and minus
 * buttons change them and setTotalFee reprices from them. toPay checks the payment choices, then
 * must run setOrderData and dealfooddata to fill the fields each payment request sends. Each path
 * that reports a successful payment calls getOrderno, which opens the order detail screen and
 * closes this one.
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
import com.welvatro.qcg.adapter.DayListAdapter;
import com.welvatro.qcg.adapter.TimeListAdapter;
import com.welvatro.qcg.alipay.Result;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.AlipayTrade;
import com.welvatro.qcg.module.ClientInfor;
import com.welvatro.qcg.module.DayListInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.LastAccountId;
import com.welvatro.qcg.module.TimeListInfor;
import com.welvatro.qcg.module.UnionTrade;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.module.UserAddress;
import com.welvatro.qcg.view.wheelview.WheelView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * Network results reach the four callBack overrides by request kind. Popups for delivery type,
 * delivery time and the balance password are rebuilt each time they are shown, and the fields that
 * hold them point at the current instance.
 */
public class FoodOrderActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;

	private RefreshLoadmoreLayout layout;

	private LinearLayout layout_type, layout_time;
	private TextView text_type;
	private TextView text_time;

	private RelativeLayout layout_address;
	private TextView text_addressname, text_addresstel, text_addresscontent;

	private LinearLayout layout_food;

	private TextView text_score;
	private ToggleButton toggleButton;
	private EditText editText;
	private TextView text_paymethod;
	
	private LinearLayout layout_pay;
	private RelativeLayout layout_pay_0;// 支付宝
	private CheckBox checkBox_pay_0;// 支付宝
	private RelativeLayout layout_pay_1;// 银联
	private CheckBox checkBox_pay_1;// 银联
	private RelativeLayout layout_pay_2;//账户支付
	private CheckBox checkBox_pay_2;// 账户支付

	
	/**
	 * A layout id is reused as the request code for the address picker. onActivityResult treats
	 * any other RESULT_OK reply that has data as a UnionPay result.
	 */
	private static final int REQUEST_LAYOUT_ADDRESS = R.id.layout_2;// 回调标识
	private RelativeLayout layout_fee;
	private TextView text_totalcount;// 总数量
	private TextView text_fee;// 运费
	private TextView text_totalmoney;// 总价
	private TextView text_pay;//立即支付
	
	private ClientInfor clientInfor;
	/**
	 * Each inflated goods row is added here as well as to layout_food.
	 */
	private ArrayList<View> layouts = new ArrayList<View>();
	private ArrayList<UserAddress> addresses = new ArrayList<UserAddress>();
	private User user;
	/**
	 * True while the points toggle is on. setTotalFee then subtracts score from the total, and
	 * setOrderData keeps score only in this state.
	 */
	private boolean isInClude = false;
	/**
	 * Starts true because the payment panel is visible at first; the payment-method label flips it
	 * and the panel together.
	 */
	private boolean isShowPay = true;// true 显示，false隐藏
	/**
	 * Set by setdata and setTotalFee when the basket subtotal reaches sendfee_free. setOrderData
	 * then sends an empty delivery fee.
	 */
	private boolean isFree = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_foodorder);
		super.onCreate(savedInstanceState);
		user = hm_QcgApplication.getInstance().getLoginUser();
		// The application's selected-goods list is used directly, so the quantity buttons change
		// the counts of those same GoodsInfor objects.
		goods = hm_QcgApplication.getInstance().getSelected_goods();
		
		// Each day is inserted at index 0 in reverse, so the list ends up ordered with ids "1",
		// "2", "3" for today, tomorrow and the day after.
		days.add(0, new DayListInfor("3", "后天"));
		days.add(0, new DayListInfor("2", "明天"));
		days.add(0, new DayListInfor("1", "今天"));
		
		// Starts the address, then client-info, then setdata chain; the form stays hidden until
		// CLIENT_INFO succeeds.
		getAddressList();
	}

	private ArrayList<GoodsInfor> goods;

	private void getAddressList() {
		getNetWorker().addressList(user.getToken());
	}

	private void getAccountContent() {
		getNetWorker().clientInfor(user.getToken());
	}

	private void getTimeList() {
		getNetWorker().distributeTimeList(user.getToken(), shop_id);
	}

	private void getOrderno() {
		getNetWorker().lastAccountId(user.getToken());
	}

	/**
	 * Shows a progress dialog before a request starts. ADDRESS_LIST and CLIENT_INFO get none,
	 * because the page's progress bar covers the first load.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			// Falls through, so balance payment shares the "paying" dialog with Alipay and
			// UnionPay.
			case FEEACCOUNT_REMOVE:
				// 余额支付
			case ALIPAY:
			case UNIONPAY:
				showProgressDialog("正在支付...");
				break;

			case DISTRIBUTE_TIME_LIST:
				showProgressDialog("正在获取...");
				break;
				
			case LAST_ACCOUN_ID:
				showProgressDialog("请稍后...");
				break;

			default:
				break;
		}
	}

	/**
	 * Closes the matching dialog whether the request succeeded or failed. CLIENT_INFO hides the
	 * progress bar in both cases.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case FEEACCOUNT_REMOVE:
				// 余额支付
			case ALIPAY:
			case UNIONPAY:
				cancelProgressDialog();
				break;

			case CLIENT_INFO:
				// 用户信息获取成功后才显示表单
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

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case FEEACCOUNT_REMOVE:
				// 余额支付
				showTextDialog(baseResult.getMsg());
				// Balance payment is settled on the server in this one request, so success goes
				// straight to fetching the new order id.
				getOrderno();
				break;
				
			case ALIPAY:
				HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
				// Only the first trade is used. Its signed order string goes to AlipayThread,
				// because the Alipay pay call blocks until the user finishes.
				AlipayTrade trade = aResult.getObjects().get(0);
				String orderInfo = trade.getAlipaysign();
				new AlipayThread(orderInfo).start();
				break;
	
			case UNIONPAY:
				HemaArrayResult<UnionTrade> unionResult = (HemaArrayResult<UnionTrade>) baseResult;
				UnionTrade uTrade = unionResult.getObjects().get(0);
				String uInfo = uTrade.getTn();
				// The server's transaction number is handed to the UnionPay plugin. Its outcome
				// comes back through onActivityResult as the "pay_result" extra.
				UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
						null, uInfo, "00");
				break;
			case ADDRESS_LIST:
				HemaArrayResult<UserAddress> uResult = (HemaArrayResult<UserAddress>) baseResult;
				// An empty list leaves addresses empty, and setdata then shows the "no address"
				// prompt; the client-info request is sent either way.
				if (uResult.getObjects().size() > 0) {
					addresses.addAll(uResult.getObjects());
				}
				getAccountContent();
				break;

			case CLIENT_INFO:
				HemaArrayResult<ClientInfor> cResult = (HemaArrayResult<ClientInfor>) baseResult;
				if (cResult.getObjects().size() > 0) {
					clientInfor = cResult.getObjects().get(0);
				}
				// The list and the fee bar stay hidden until the user record arrives, because
				// setdata needs clientInfor for the points and balance text.
				layout.setVisibility(View.VISIBLE);
				layout_fee.setVisibility(View.VISIBLE);
				setdata();
				break;
			case DISTRIBUTE_TIME_LIST:
				HemaArrayResult<TimeListInfor> tResult = (HemaArrayResult<TimeListInfor>) baseResult;
				// times is replaced by the server list. If it is empty, the time row's click
				// handler requests it again the next time it is tapped.
				times = tResult.getObjects();
				if(times == null || times.size() == 0){
					showTextDialog("抱歉，因商家未填写配\n送时间段，无法选择");
				}else{
					showTimePop();
				}
				break;
			case LAST_ACCOUN_ID:
				HemaArrayResult<LastAccountId> lResult = (HemaArrayResult<LastAccountId>) baseResult;
				// Uses the first record's id to open the order detail screen. finish() removes
				// this screen so Back does not return to a paid order.
				LastAccountId last = lResult.getObjects().get(0);
				String id = last.getId();
				Intent it = new Intent(mContext, FoodOrderDetailInforActivity.class);
				it.putExtra("id", id);
				startActivity(it);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * score is the cash value of the user's points as a two-decimal string. sendfee_free is the
	 * subtotal that waives the delivery fee, taken from the intent.
	 */
	private String score,sendfee_free;
	private String scoreCash;// 积分可抵现金，setOrderData清空score后由开关恢复
	/**
	 * Fills the address block, inflates one row per goods item and sets the points, balance, fee
	 * and total text. It runs once, after the user record arrives.
	 */
	private void setdata() {
		if (addresses == null || addresses.size() == 0) {
			text_addressname.setText("尚未编辑收货地址信息，请到个人中心进行编辑");
			text_addresstel.setVisibility(View.GONE);
			text_addresscontent.setVisibility(View.GONE);
		} else {
			text_addresstel.setVisibility(View.VISIBLE);
			text_addresscontent.setVisibility(View.VISIBLE);
			// The first address in the list is shown; onActivityResult later puts a picked address
			// at index 0.
			UserAddress address = addresses.get(0);
			text_addressname.setText(address.getName());
			text_addresstel.setText(address.getPhone());
			text_addresscontent.setText(address.getProvince()
					+ address.getCity() + address.getDistrict()
					+ address.getAddress());
		}
		for (int i = 0; i < goods.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_food1, null);
			findViewandSetdata(view, goods.get(i));
			layouts.add(view);
			layout_food.addView(view);
		}
		// Points convert at 100 to 1: a score of "1250" gives 12.50 and "12.50", and an empty
		// score counts as 0 and shows "0.00".
		double d = Double.parseDouble(isNull(clientInfor.getScore()) ? "0" : clientInfor.getScore());
		score = String.format("%.2f",(d/100));
		scoreCash = score;
		text_score.setText("可用积分"+clientInfor.getScore()+",可抵现金"+score+"元");
		text_account.setText("余额："+clientInfor.getFeeaccount()+"元");
		text_fee.setText("运费:"+sendfee+",满"+sendfee_free+"元免运费");
		// Count and subtotal come from shared preferences, which the goods list screen is expected
		// to have written. A missing "money" value cannot be parsed as a number.
		text_totalcount.setText(XtomSharedPreferencesUtil.get(mContext, "food_num"));
		String price =  XtomSharedPreferencesUtil.get(mContext, "money");
		double dd = Double.parseDouble(price);
		double free = Double.parseDouble(isNull(sendfee_free)?"0.0":sendfee_free);
		// With subtotal 45.0 and threshold "50", the basket is not free; a fee of "5" gives 50.0.
		// A null threshold counts as 0, so any basket is free.
		if(dd >= free){
			isFree = true;
			text_totalmoney.setText(price);
		}else{
			isFree = false;
			double ff = Double.parseDouble(isNull(sendfee)?"0.0":sendfee);
			double total = dd + ff;
			text_totalmoney.setText(String.valueOf(total));
		}
	}

	/**
	 * Binds one goods row and wires its quantity buttons. Each press changes the shared item count
	 * and the two preference totals together, so the three stay in step.
	 */
	private void findViewandSetdata(View view, final GoodsInfor good) {
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		TextView name = (TextView) view.findViewById(R.id.textview_0);
		TextView description = (TextView) view
				.findViewById(R.id.linearlayout);
		TextView price = (TextView) view.findViewById(R.id.textview_1);
		TextView oldprice = (TextView) view.findViewById(R.id.textview_3);

		ImageView image_add = (ImageView) view.findViewById(R.id.imageview_0);
		LinearLayout layout_operate = (LinearLayout) view
				.findViewById(R.id.layout);
		ImageView img_minus = (ImageView) view.findViewById(R.id.imageview_1);
		final ImageView img_plus = (ImageView) view.findViewById(R.id.imageview_2);

		// The add icon is hidden and the quantity controls are shown, since every item here is
		// already in the basket.
		image_add.setVisibility(View.GONE);
		layout_operate.setVisibility(View.VISIBLE);
		// 商品图片
		try {
			// A malformed image URL falls back to the default picture instead of loading.
			URL url = new URL(good.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(
					new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		name.setText(good.getName());
		// The description slot shows the remaining stock, which the plus button also uses as its
		// upper limit.
		description.setText(good.getLast_count()+"份");
		price.setText(good.getPrice());
		oldprice.setText(good.getOldprice()+"元");
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Sets the starting count and, through setTotalFee, the first total.
		setCountdata(good.getCount(), view);

		// 减
		img_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers the count by one but never below 1. With money "30.0", price "12.5" and
				// count 2, money becomes "17.5", count becomes 1 and food_num drops by one.
				String count = XtomSharedPreferencesUtil.get(mContext, "food_num");
				int c = Integer.parseInt(count);
				int num = good.getCount();
				if(num == 1){
					XtomToastUtil.showShortToast(mContext, "抱歉，商品数量不能少于1份");
				}else{
					String money = XtomSharedPreferencesUtil.get(mContext, "money");
					double m = Double.parseDouble(money) - Double.parseDouble(good.getPrice());
					XtomSharedPreferencesUtil.save(mContext, "money", String.valueOf(m));
					int d = num - 1;
					int cc = c - 1;
					XtomSharedPreferencesUtil.save(mContext, "food_num", String.valueOf(cc));
					good.setCount(d);
					setCountdata(d, view);
				}
			}
		});
		// 加
		
		img_plus.setTag(R.id.layout_1, good);
		img_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = XtomSharedPreferencesUtil.get(mContext, "food_num");
				int c = good.getCount();
				// Stock caps the count: with last_count "3" and count 3, only the toast is shown.
				// Otherwise the unit price is added to money and both counts go up by one.
				int l = Integer.parseInt(good.getLast_count());
				if(c >= l){
					XtomToastUtil.showShortToast(mContext, "抱歉，商品库存量不足，请减少购买数量");
				}else{
					String money = XtomSharedPreferencesUtil.get(mContext, "money");
					double m = Double.parseDouble(money) + Double.parseDouble(good.getPrice());
					XtomSharedPreferencesUtil.save(mContext, "money", String.valueOf(m));
					int t = good.getCount();
					int tt = t + 1;
					good.setCount(tt);
					// food_num was read before this press, so adding 1 here gives the new basket
					// size.
					int d = Integer.parseInt(count) + 1;
					XtomSharedPreferencesUtil.save(mContext, "food_num", String.valueOf(d));
					setCountdata(tt, view);
				}
			}
		});

	}
	
	/**
	 * Writes the row's count and reprices the whole order, so every quantity change updates the
	 * total.
	 */
	private void setCountdata(int d,View view){
		TextView text_count = (TextView) view.findViewById(R.id.textview_4);
		text_count.setText(String.valueOf(d));
		setTotalFee();
	}

	// 总价：到店消费不加运费，使用积分时减去可抵现金
	private void setTotalFee(){
		// Reprices from the preference totals and the current type, toggle and score, so it can be
		// called again after any of them changes.
		text_totalcount.setText(XtomSharedPreferencesUtil.get(mContext, "food_num"));
		String price =  XtomSharedPreferencesUtil.get(mContext, "money");
		double dd = Double.parseDouble(price);
		double free = Double.parseDouble(isNull(sendfee_free)?"0.0":sendfee_free);
		if(dd >= free){
			isFree = true;
			// With a subtotal of 60 and score "12.50", the total shown is 47.5. An empty score,
			// which setOrderData leaves when points are off, subtracts nothing.
			if(isInClude){
				double f = Double.parseDouble(isNull(score)?"0.0":score);
				text_totalmoney.setText(String.valueOf(dd - f));
			}else{
				text_totalmoney.setText(price);
			}
		}else{
			isFree = false;
			// The fee is read from the intent: setOrderData blanks sendfee while the basket is free.
			String fee = mIntent.getStringExtra("fee");
			// Type "0" (store pickup) adds no fee. For example, subtotal 40, fee "5" and delivery
			// give 45.0, and 32.5 with 12.50 in points.
			double ff = Double.parseDouble(isNull(fee)||"0".equals(type)?"0.0":fee);
			double total = dd + ff;
			if(isInClude){
				double f = Double.parseDouble(isNull(score)?"0.0":score);
				text_totalmoney.setText(String.valueOf(total - f));
			}else{
				text_totalmoney.setText(String.valueOf(total));
			}
			
		}
	}

	/**
	 * Shows a failure message for each request kind. The address and user-info failures also end
	 * the layout's refresh or load-more state, depending on the task's "page" parameter.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case FEEACCOUNT_REMOVE:
				showTextDialog("余额支付失败");
				break;
			case DISTRIBUTE_TIME_LIST:
				showTextDialog("获取配送时间列表失败");
				break;
			case ADDRESS_LIST:
				showTextDialog("获取地址信息失败");
				String page = netTask.getParams().get("page");
				// A missing or "0" page counts as a first-page refresh; any other value counts as
				// load more.
				if (isNull(page) || "0".equals(page)) {
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
				}
				break;
			case CLIENT_INFO:
				showTextDialog("获取用户信息失败");
				String page1 = netTask.getParams().get("page");
				if (isNull(page1) || "0".equals(page1)) {
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
				}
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

		layout_type = (LinearLayout) findViewById(R.id.layout_0);
		text_type = (TextView) findViewById(R.id.textview_0);

		layout_time = (LinearLayout) findViewById(R.id.layout_1);
		text_time = (TextView) findViewById(R.id.textview_1);

		layout_address = (RelativeLayout) findViewById(R.id.layout_2);
		text_addressname = (TextView) findViewById(R.id.textview_2);
		text_addresstel = (TextView) findViewById(R.id.textview_3);
		text_addresscontent = (TextView) findViewById(R.id.textview_4);

		layout_food = (LinearLayout) findViewById(R.id.linearlayout);

		text_score = (TextView) findViewById(R.id.textview_5);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton0);
		editText = (EditText) findViewById(R.id.edittext);
		text_paymethod = (TextView) findViewById(R.id.textview_6);
		
		layout_pay = (LinearLayout) findViewById(R.id.layout1);
		layout_pay_0 = (RelativeLayout) findViewById(R.id.layout_3);
		checkBox_pay_0 = (CheckBox) findViewById(R.id.checkbox_3);
		layout_pay_1 = (RelativeLayout) findViewById(R.id.layout_4);
		checkBox_pay_1 = (CheckBox) findViewById(R.id.checkbox_4);
		layout_pay_2 = (RelativeLayout) findViewById(R.id.layout_5);
		checkBox_pay_2 = (CheckBox) findViewById(R.id.checkbox_5);
		
		text_account = (TextView) findViewById(R.id.textview_12);
		layout_fee = (RelativeLayout) findViewById(R.id.layout);
		text_totalcount = (TextView) findViewById(R.id.textview_13);
		text_fee = (TextView) findViewById(R.id.textview_14);
		text_totalmoney = (TextView) findViewById(R.id.textview_15);
		text_pay = (TextView) findViewById(R.id.textview_16);
	}

	private String shop_id;
	private TextView text_account;
	@Override
	protected void getExras() {
		shop_id = mIntent.getStringExtra("id");
		sendfee = mIntent.getStringExtra("fee");
		sendfee_free = mIntent.getStringExtra("sendfee_free");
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

		// Pull-to-refresh and load-more are turned off; the layout is used only as a container.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);

		// One shared listener routes clicks on the type, time and address rows by view id.
		setListener(layout_type);
		setListener(layout_time);
		setListener(layout_address);
		
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Turning points on copies scoreCash back into score, because setOrderData may
				// have cleared it while the toggle was off.
				if(isChecked){
					isInClude = true;
					score = scoreCash;
				}else{
					isInClude = false;
				}
				setTotalFee();
			}
		});

		text_paymethod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens or closes the payment-method panel and swaps the arrow drawable to match.
				if (isShowPay) {
					isShowPay = false;
					layout_pay.setVisibility(View.GONE);
					text_paymethod
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.img_pay_close, 0);
				} else {
					isShowPay = true;
					layout_pay.setVisibility(View.VISIBLE);
					text_paymethod
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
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
	
	/**
	 * Holds the remark text, read in toPay just before dealfooddata puts it in the order JSON.
	 */
	private String content = "";
	/**
	 * Checks the payment choices in order: at least one method, not Alipay together with UnionPay,
	 * no extra method when the balance alone is enough, and no balance-only payment when it is
	 * short. For example, with a total of 50, a balance of 80 plus Alipay is refused, while a
	 * balance of 30 plus Alipay goes ahead and splits the payment.
	 */
	private void toPay(){
		// The amount due is taken from the displayed total, so it includes any fee and points
		// deduction that setTotalFee applied.
		String fee = text_totalmoney.getText().toString();
		String feeacc = clientInfor.getFeeaccount();
		content = editText.getText().toString();
		double d = Double.parseDouble(fee);
		double t = Double.parseDouble(isNull(feeacc) ? "0.0" : feeacc);
		if (!checkBox_pay_2.isChecked() && !checkBox_pay_1.isChecked()
				&& !checkBox_pay_0.isChecked()) {
			XtomToastUtil.showShortToast(mContext, "请至少选择一种支付方式");
		} else {
			if (checkBox_pay_1.isChecked() && checkBox_pay_0.isChecked()) {
				XtomToastUtil.showShortToast(mContext, "抱歉，银联支付和支付宝支付不能同时使用");
			} else {
				if (t >= d && (checkBox_pay_0.isChecked() || checkBox_pay_1.isChecked())
						&& checkBox_pay_2.isChecked()) {
					XtomToastUtil.showShortToast(mContext, "账户余额足够支付本次消费，无需选择其他方式");
				} else {
					if (t < d && checkBox_pay_2.isChecked()
							&& (!checkBox_pay_0.isChecked() && !checkBox_pay_1
									.isChecked())) {
						XtomToastUtil.showShortToast(mContext, "账户余额不足，请选择其他方式");
					} else {
						// setOrderData must run first, because dealfooddata writes the sendfee it
						// sets into the order JSON.
						setOrderData();
						dealfooddata();
						// Delivery orders need an address; store pickup can go ahead without one.
						if(type.equals("1") && (addresses == null || addresses.size() == 0)){
							XtomToastUtil.showShortToast(mContext, "抱歉，您尚未填写收货地址");
						}else{
							if (checkBox_pay_0.isChecked()) {
								// Online methods send both the online and the balance amounts, so
								// a balance top-up shares the request. The trailing empty strings
								// fill parameters this order does not use.
								getNetWorker().alipay(user.getToken(), module_type, keytype,
										online_pay, start_date, end_date, distribute_date,
										distribute_time, sendfee, feeaccount_pay, score,
										account_json,"","","","","","");
							} else if (checkBox_pay_1.isChecked()) {
								getNetWorker().unionpay(user.getToken(), module_type, keytype,
										online_pay, start_date, end_date, distribute_date,
										distribute_time, sendfee, feeaccount_pay, score,
										account_json,"","","","","","");
							} else if (!checkBox_pay_0.isChecked()
									&& !checkBox_pay_1.isChecked()
									&& checkBox_pay_2.isChecked()) {
								// Balance-only payment first asks for the payment password.
								showInputPwd();
							}
						}
					}
				}
			}
		}
	} 
	
	/**
	 * Shows a full-screen password popup, closing any earlier one first. OK always closes the
	 * popup; an empty password only shows a toast, and anything else sends the balance payment
	 * with the amounts setOrderData stored.
	 */
	private void showInputPwd() {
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
		editText_pwd = (EditText) mViewGroup
				.findViewById(R.id.textview);
		btn_cancel = (TextView) mViewGroup
				.findViewById(R.id.textview_0);
		btn_ok = (TextView) mViewGroup
				.findViewById(R.id.textview_1);
		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = editText_pwd.getText()
						.toString();
				mWindow.dismiss();
				if (isNull(pwd)) {
					XtomToastUtil.showShortToast(mContext, "请输入支付密码");
				} else {
					getNetWorker()
							.feeaccountRemove(user.getToken(), pwd,
									feeaccount_pay, module_type, start_date,
									end_date, distribute_date, distribute_time,
									score, account_json,"","","","","","");
				}
			}
		});
	}
	
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private EditText editText_pwd;
	private TextView btn_cancel;
	private TextView btn_ok;
	

	/**
	 * times starts empty and is filled by DISTRIBUTE_TIME_LIST. days holds the three fixed day
	 * choices added in onCreate.
	 */
	private ArrayList<TimeListInfor> times = new ArrayList<TimeListInfor>();
	private ArrayList<DayListInfor> days = new ArrayList<DayListInfor>();

	/**
	 * Builds the order detail JSON by string joining. Items with ids 7 and 9 and counts 2 and 1
	 * give {"keyid":"7","buycount":"2"},{"keyid":"9","buycount":"1"} inside blog_info.
	 */
	private void dealfooddata() {
		String val = "";
		for (int i = 0; i < goods.size(); i++) {
			String t = "{"+"\"keyid\":\"" + goods.get(i).getId() + "\","
					+ "\"buycount\":\"" + goods.get(i).getCount() + "\"}";
			if(i == goods.size() - 1){
				val += t;
			}else{
				val += (t + ",");
			}
		}
		// Name, phone and address are copied from the displayed text, so a picked address is used
		// without a second lookup. Text the user can type is passed through escapeJson.
		String d = "{"+"\"merchant_id\":\""+shop_id+"\","+"\"gain_type\":\"" + type + "\"," + "\"sendfee\":\"" + sendfee
				+ "\"," + "\"address\":\"" + escapeJson(text_addresscontent.getText().toString())
				+ "\"," + "\"name\":\"" + escapeJson(text_addressname.getText().toString())
				+ "\"," + "\"phone\":\"" + escapeJson(text_addresstel.getText().toString())
				+ "\"," + "\"content\":\"" + escapeJson(content)
				+ "\"," + "\"blog_info\":" + "["+val+"]"+ "}" ;
		// The single merchant object is wrapped in an array, the form the payment requests take as
		// their detail.
		account_json = "[" + d +"]";
	}

	// 转义用户输入，避免破坏JSON结构
	private String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * module_type and keytype are fixed values sent with every payment request.
	 */
	private String module_type = "1";
	private String keytype = "2";
	private String start_date = "";
	private String end_date = "";
	private String distribute_date = "";// 配送日期
	private String distribute_time = "";// 配送时间段
	/**
	 * Starts as delivery; the type popup's OK button switches between "1" and "0".
	 */
	private String type = "1";// 0 到店消费 1 送货
	private String sendfee = "";// 配送费
	private String feeaccount_pay = "";// 余额支付金额
	/**
	 * Stays null until setOrderData runs, which toPay does before any payment request.
	 */
	private String online_pay;// 在线支付金额
	private String account_json = "";// 详单
	
	/**
	 * Sets score, sendfee, feeaccount_pay and online_pay for the next payment request. With a
	 * total of "50.0" and a balance of "30", the balance pays "30" and online pays "20.00". With a
	 * balance of "80", the balance pays "50.0" and online pays "0.0".
	 */
	private void setOrderData() {
		if(!isInClude){
			score = "";
		}
		if(isFree){
			sendfee = "";
		}else{
			sendfee = mIntent.getStringExtra("fee");
		}
		if (checkBox_pay_2.isChecked()) {
			String total = clientInfor.getFeeaccount();
			String needfee = text_totalmoney.getText().toString();
			double t = Double.parseDouble(isNull(total) ? "0.0" : total);
			double n = Double.parseDouble(needfee);
			// When the balance equals the total, the else branch takes the whole balance, which is
			// the same amount.
			if (t > n) {
				// 账户支付大于消费，使用账户支付,不使用其他
				feeaccount_pay = needfee;
			} else {
				// 账户支付小于消费，使用账户支付，和其他方式
				feeaccount_pay = total;
			}
		} else {
			// 不使用账户支付
			feeaccount_pay = "";
		}
		// The shown total is read again here because it may differ from needfee only when the
		// balance was not chosen.
		String total = text_totalmoney.getText().toString();
		String feeaccount = isNull(feeaccount_pay) ? "0" : feeaccount_pay;
		Double t = Double.parseDouble(total);
		Double f = Double.parseDouble(feeaccount);
		if (t > f) {
			online_pay = String.format("%.2f", t - f);
		} else {
			online_pay = "0.0";
		}
	}

	/**
	 * Clicking a row toggles its checkbox. Alipay and UnionPay clear each other; the balance box
	 * is independent. A click on the checkbox itself only clears the other online box, since the
	 * checkbox toggles itself.
	 */
	private void setPayMethod() {
		layout_pay_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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

	/**
	 * The time row fetches the time list only while it is empty; after that it reopens the popup
	 * straight away.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.layout_0:
						showTypePop();
						break;
					case R.id.layout_1:
						if(times == null || times.size() == 0){
							getTimeList();
						}else{
							showTimePop();
						}
						break;
					case R.id.layout_2:
						Intent it = new Intent(mContext, AddressListActivity.class);
						// The "2" flag tells the address list how it was opened; the chosen
						// address returns through onActivityResult under REQUEST_LAYOUT_ADDRESS.
						it.putExtra("flag", "2");
						startActivityForResult(it, REQUEST_LAYOUT_ADDRESS);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. The picked address goes to index 0, so toPay's empty
		// check passes and the shown address matches the first entry.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_LAYOUT_ADDRESS) {
				UserAddress addr = (UserAddress) data
						.getSerializableExtra("address");
				addresses.add(0, addr);// 选中的地址供支付时检查
				text_addresstel.setVisibility(View.VISIBLE);
				text_addresscontent.setVisibility(View.VISIBLE);
				text_addressname.setText(addr.getName());
				text_addresstel.setText(addr.getPhone());
				text_addresscontent.setText(addr.getProvince()
						+ addr.getCity() + addr.getDistrict() + addr.getAddress());
			} else if (data != null) {
				// 银联支付结果
				String msg = "";
				// The UnionPay result is compared ignoring case. Only "success" goes on to the
				// order detail; any other value than the three shown gives an empty message.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					getOrderno();
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "您取消了支付";
				}
				showTextDialog(msg);
			}
		}
	}

	private ViewGroup typeViewGroup;
	private RelativeLayout sh_layout;
	private CheckBox sh_checkBox;
	private RelativeLayout jdxf_layout;
	private CheckBox jdxf_checkbBox;
	private TextView type_ok;
	private PopupWindow typePop;

	/**
	 * Builds the delivery-type popup. findview(1) must run before setListener_type, because the
	 * listeners use the views it looks up.
	 */
	private void showTypePop() {
		if (typePop != null) {
			typePop.dismiss();
		}
		typePop = new PopupWindow(mContext);
		typePop.setWidth(LayoutParams.MATCH_PARENT);
		typePop.setHeight(LayoutParams.MATCH_PARENT);
		typePop.setBackgroundDrawable(new BitmapDrawable());
		typePop.setFocusable(true);
		typePop.setAnimationStyle(R.style.PopupAnimation);
		typeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_type, null);
		findview(1);
		typePop.setContentView(typeViewGroup);
		typePop.showAtLocation(typeViewGroup, Gravity.CENTER, 0, 0);
		setListener_type();
	}

	/**
	 * Delivery and pickup boxes clear each other, the same way as the payment boxes. OK sets "1"
	 * only when delivery is checked; pickup or neither sets "0" and hides the time row.
	 */
	private void setListener_type() {
		sh_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sh_checkBox.isChecked()) {
					sh_checkBox.setChecked(false);
					jdxf_checkbBox.setChecked(false);
				} else {
					sh_checkBox.setChecked(true);
					jdxf_checkbBox.setChecked(false);
				}
			}
		});
		sh_checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jdxf_checkbBox.setChecked(false);
			}
		});

		jdxf_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jdxf_checkbBox.isChecked()) {
					sh_checkBox.setChecked(false);
					jdxf_checkbBox.setChecked(false);
				} else {
					sh_checkBox.setChecked(false);
					jdxf_checkbBox.setChecked(true);
				}
			}
		});
		jdxf_checkbBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sh_checkBox.setChecked(false);
			}
		});

		type_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sh_checkBox.isChecked()) {
					type = "1";
					text_type.setText("送货");
					layout_time.setVisibility(View.VISIBLE);
				} else {
					type = "0";
					text_type.setText("到店消费");
					layout_time.setVisibility(View.GONE);
				}
				//运费、积分重新计算
				setTotalFee();
				typePop.dismiss();
			}
		});
	}

	/**
	 * The parameter hides the type field: 1 looks up the type popup's views and 2 the time
	 * popup's. Each needs its view group inflated first.
	 */
	private void findview(int type) {
		if (type == 1) {
			sh_layout = (RelativeLayout) typeViewGroup
					.findViewById(R.id.layout_0);
			sh_checkBox = (CheckBox) typeViewGroup
					.findViewById(R.id.checkbox_0);
			jdxf_layout = (RelativeLayout) typeViewGroup
					.findViewById(R.id.layout_1);
			jdxf_checkbBox = (CheckBox) typeViewGroup
					.findViewById(R.id.checkbox_1);
			type_ok = (TextView) typeViewGroup.findViewById(R.id.textview);
		} else if (type == 2) {
			timeListView = (WheelView) timeViewGroup
					.findViewById(R.id.listview);
			dayListView = (WheelView) timeViewGroup
					.findViewById(R.id.listview1);
			time_cancel = (TextView) timeViewGroup
					.findViewById(R.id.textview_0);
			time_ok = (TextView) timeViewGroup.findViewById(R.id.textview_1);
		}
	}

	private ViewGroup timeViewGroup;
	private TextView time_cancel;
	private TextView time_ok;
	private PopupWindow timePop;
	private WheelView timeListView, dayListView;

	/**
	 * Callers open this only with a non-empty times list. Both wheels show three rows and start at
	 * index 1, so the day wheel starts on tomorrow.
	 */
	private void showTimePop() {
		if (timePop != null) {
			timePop.dismiss();
		}
		timePop = new PopupWindow(mContext);
		timePop.setWidth(LayoutParams.MATCH_PARENT);
		timePop.setHeight(LayoutParams.MATCH_PARENT);
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setFocusable(true);
		timePop.setAnimationStyle(R.style.PopupAnimation);
		timeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_time, null);
		findview(2);
		timePop.setContentView(timeViewGroup);
		timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);

		// 滚轮
		dayListView.setVisibleItems(3);
		dayListView.setViewAdapter(new DayListAdapter(mContext, days));
		dayListView.setCurrentItem(1);

		timeListView.setVisibleItems(3);
		timeListView.setViewAdapter(new TimeListAdapter(mContext, times));
		timeListView.setCurrentItem(1);

		time_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePop.dismiss();
			}
		});

		time_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel indexes pick entries from times and days. distribute_date gets the day
				// id "1" to "3", and the row shows the day label followed by the time slot.
				timePop.dismiss();
				int t = timeListView.getCurrentItem();
				distribute_time = times.get(t).getDistribute_time();
				int d = dayListView.getCurrentItem();
				distribute_date = days.get(d).getId();
				text_time.setText(days.get(d).getTime() + distribute_time);
			}
		});
	}

	/**
	 * Static handler that keeps a plain reference to the activity. Built with no looper argument,
	 * it delivers messages on the looper of the thread that creates the AlipayThread.
	 */
	private static class AlipayHandler extends Handler {

		FoodOrderActivity activity;

		public AlipayHandler(FoodOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Result parses the raw Alipay string. Its message is always shown, and only status
			// 9000 goes on to fetch the order id and open the detail screen.
			Result result = new Result((String) msg.obj);
			activity.showTextDialog(result.getResult());
			if (result.getResultStatus() == 9000) {
				activity.getOrderno();
			}
		}

	}

	/**
	 * Runs the blocking Alipay call off the creating thread, then hands the raw result string to
	 * AlipayHandler.
	 */
	private class AlipayThread extends Thread {

		AlipayHandler alipayHandler;
		String orderInfo;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			this.alipayHandler = new AlipayHandler(FoodOrderActivity.this);
		}

		@Override
		public void run() {
			AliPay alipay = new AliPay(FoodOrderActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			// The result goes back through the handler instead of being used here, so the dialog
			// and navigation run on the handler's thread and not on this worker.
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

}
