/*
 * Shows the details of one takeout order and lets the user cancel, confirm receipt of, or delete
 * it. On creation it requests the order by its id with the logged-in user's token, and the network
 * callbacks switch on the request kind. Before and after each request they show or hide progress;
 * on success they either fill the views from the loaded order or, for remove and complete, show a
 * message and close the screen. The order's status and gain_type choose the status label, its
 * color, which sections are visible and the operate button's text, and the operate click handler
 * then dispatches on that same text. Delete and confirm share one popup window and its view
 * fields, while the merchant phone icon opens a dialog that places a call.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.chat.ChatPrivateActivity;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.DetailGoodInfor;
import com.welvatro.qcg.module.OrderDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 外卖订单详情
 * 
 */
public class FoodOrderDetailInforActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;

	private String token;
	/**
	 * Order id read from the intent extra "id" in getExras; it is used for the detail, remove and
	 * complete requests.
	 */
	private String id;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private LinearLayout layout_operate;
	
	private TextView text_pwd;
	private ImageView image_code;// 二维码
	private TextView text_date;// 购买时间
	private TextView text_orderno;// 订单号
	private TextView text_status;// 订单状态
	
	private LinearLayout layout_delivery;// 配送员layout
	private TextView text_delivery_name;// 配送员名字
	private TextView text_delivery_phone;// 配送员电话
	private ImageView image_chat;// 聊天（配送员）
	
	private TextView text_shopname;// 点击进店
	private TextView text_address;// 商家地址
	private ImageView image_phone;//商家电话
	
	private LinearLayout layout_total;// 商品总layout
	private LinearLayout layout_good;// 商品
	private TextView text_totalfee;// 总金额
	private TextView text_sendfee;// 运费
	private TextView text_score;// 抵用金额
	
	private LinearLayout layout_time;// 送货时间layout
	private TextView text_time;// 送货时间
	private TextView text_nameandphone;// 姓名和电话
	private TextView text_paddress;// 送货地址
	private TextView text_reason;// 订单留言
	private TextView text_regdate;// 下单时间
	
	private TextView text_operate;// 订单操作
	
	/**
	 * Set only when the ACCOUNT_GET request succeeds; the click handlers and setdata read it, so
	 * they depend on a successful load.
	 */
	private OrderDetailInfor infor;// 订单信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_foodorderdetail);
		super.onCreate(savedInstanceState);
		token = hm_QcgApplication.getInstance().getLoginUser().getToken();
		// The request uses the token read on the line above and the id field, so both must be
		// filled before this call.
		getOrderDetail();
	}
	
	// 请求该订单详情
	private void getOrderDetail(){
		getNetWorker().accountGet(token, id);
	}
	

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Only remove and complete show a blocking progress dialog; the detail request relies on
		// the layout's own progressBar instead.
		case ACCOUNT_REMOVE:
			showProgressDialog("正在删除...");
			break;
		case ACCOUNT_COMPLETE:
			showProgressDialog("正在确认...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ACCOUNT_REMOVE:
			cancelProgressDialog();
			break;
		case ACCOUNT_COMPLETE:
			cancelProgressDialog();
			break;
		case ACCOUNT_GET:
			// The spinner is hidden as soon as the detail request ends; the content and operate
			// bar are revealed only once the order has loaded.
			progressBar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ACCOUNT_REMOVE:
			showTextDialog("删除成功");
			// The delay is posted on the title view so the success text stays visible for about
			// 1000 ms before the screen closes.
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
					
				}
			}, 1000);
			break;
		case ACCOUNT_COMPLETE:
			showTextDialog("确认成功");
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case ACCOUNT_GET:
			HemaArrayResult<OrderDetailInfor> oResult = (HemaArrayResult<OrderDetailInfor>) baseResult;
			// Expects the result to hold at least one object; only the first is used as the order.
			infor = oResult.getObjects().get(0);
			// The content and operate bar are revealed here, before setdata, so they appear only
			// after a successful load.
			layout.setVisibility(View.VISIBLE);
			layout_operate.setVisibility(View.VISIBLE);
			setdata();
			break;
		default:
			break;
		}
	}

	// 设置数据
	private void setdata() {
		// Sale code text and QR image come first; if the QR string is not a valid URL, the image
		// is cleared rather than loaded.
		text_pwd.setText(infor.getSalecode());
		try {
			URL url = new URL(infor.getQrcode());
			imageWorker.loadImage(new XtomImageTask(image_code, url, mContext));
		} catch (MalformedURLException e) {
			image_code.setImageBitmap(null);
		}
		// Purchase time is not shown here; text_regdate carries it further down.
		text_date.setVisibility(View.GONE);
		
		text_orderno.setText("订单号："+infor.getTrade_no());
		
		String status = infor.getStatus();
		String gain_type = infor.getGain_type();
		// gain_type "0" selects the first branch and any other value the second. In that first
		// branch the statuses handled are "0", "2", "3" and "4", so delivery and time sections
		// stay hidden for every handled status.
		if("0".equals(gain_type)){
			if("0".equals(status)){// 未消费
				text_status.setText("未消费");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				layout_time.setVisibility(View.GONE);
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("取消订单");
			}else if("2".equals(status)){
				text_status.setText("交易完成");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				layout_time.setVisibility(View.GONE);
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("删除订单");
			}else if("3".equals(status)){
				text_status.setText("订单已取消");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				layout_time.setVisibility(View.GONE);
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("删除订单");
			}else if("4".equals(status)){
				text_status.setText("已评价");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				layout_time.setVisibility(View.GONE);
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("删除订单");
			}
		}else{
			// In this branch status "1" (label 配送中) offers 确认收货, and delivery and time sections
			// show only for "1" and "2". A status not matched in either branch leaves the label,
			// color and operate text as they were.
			if("0".equals(status)){// 待发货
				text_status.setText("待发货");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				layout_time.setVisibility(View.GONE);
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("取消订单");
			}else if("1".equals(status)){
				text_status.setText("配送中");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				layout_time.setVisibility(View.VISIBLE);
				layout_delivery.setVisibility(View.VISIBLE);
				// The operate texts set here must match the strings compared in the text_operate
				// click handler, because that handler dispatches on the displayed text.
				text_operate.setText("确认收货");
			}else if("2".equals(status)){
				text_status.setText("交易完成");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				layout_time.setVisibility(View.VISIBLE);
				layout_delivery.setVisibility(View.VISIBLE);
				text_operate.setText("删除订单");
			}else if("3".equals(status)){
				text_status.setText("订单已取消");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				layout_time.setVisibility(View.GONE);
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("删除订单");
			}else if("4".equals(status)){
				text_status.setText("已评价");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				layout_time.setVisibility(View.GONE);
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("删除订单");
			}
		}
		
		text_delivery_name.setText(infor.getDeliveryman());
		text_delivery_phone.setText(infor.getDelivery_phone());// 配送员电话
		
		text_shopname.setText(infor.getMerchant_name());// 商家名字
		text_address.setText(infor.getMerchant_address());// 商家地址
		
		text_totalfee.setText(infor.getTotalfee()+"元");// 总金额
		text_sendfee.setText("运费："+infor.getSendfee()+"元");// 运费
		text_score.setText("抵用金额："+infor.getScore()+"元");// 抵用金额
		
		// Start and end dates are joined directly with no separator between them.
		text_time.setText(infor.getStart_date()+infor.getEnd_date());// 送货时间
		text_nameandphone.setText(infor.getName()+" "+infor.getPhone());// 姓名和电话
		text_paddress.setText(infor.getAddress());// 送货地址
		
		text_reason.setText(infor.getContent());// 订单留言
		
		// A missing registration date shows a fixed error text; otherwise HemaUtil.transTime
		// formats it behind the purchase time prefix.
		if (isNull(infor.getRegdate())) {
			text_regdate.setText("数据错误");
		} else {
			text_regdate.setText("购买时间："+HemaUtil.transTime(infor.getRegdate()));
		}
		setgooddata();
	}

	private void setgooddata() {
		// Goods rows are built from the order's blog_info list; a null or empty list hides the
		// whole goods section.
		ArrayList<DetailGoodInfor> goods = infor.getBlog_info();
		
		if(goods != null && goods.size()>0){
			layout_total.setVisibility(View.VISIBLE);
			for (int i = 0; i < goods.size(); i++) {
				DetailGoodInfor good = goods.get(i);
				// Each good inflates its own row and fills name, count and unit price from the
				// row's three text views.
				View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_foodorder, null);
				TextView text_name = (TextView)view.findViewById(R.id.textview_0);
				TextView text_count = (TextView)view.findViewById(R.id.textview_1);
				TextView text_money = (TextView)view.findViewById(R.id.textview_2);
				
				text_name.setText(good.getName());// 商品名
				text_count.setText(good.getBuycount()+"份");// 商品数量
				text_money.setText(good.getPrice()+"元");// 商品单价
				
				// Rows are appended to whatever layout_good already holds; nothing clears it
				// before this loop.
				layout_good.addView(view);
			}
		}else{
			layout_total.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ACCOUNT_REMOVE:
			showTextDialog("删除订单失败");
			break;
		case ACCOUNT_COMPLETE:
			showTextDialog("确认收货失败");
			break;
		case ACCOUNT_GET:
			showTextDialog("获取数据失败");
			// If the task has no "page" parameter or it is "0", the failure is reported as a
			// refresh failure; any other page value counts as a failed load-more.
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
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
		layout_operate = (LinearLayout) findViewById(R.id.linearlayout2);
		
		text_pwd = (TextView) findViewById(R.id.textview_0);
		image_code = (ImageView) findViewById(R.id.imageview_0);
		text_date = (TextView) findViewById(R.id.textview_1);
		text_orderno = (TextView) findViewById(R.id.textview_2);
		text_status = (TextView) findViewById(R.id.textview_3);
		
		layout_delivery = (LinearLayout) findViewById(R.id.layout_0);
		text_delivery_name = (TextView) findViewById(R.id.textview_4);
		text_delivery_phone = (TextView) findViewById(R.id.textview_5);
		image_chat = (ImageView) findViewById(R.id.imageview_1);
		
		text_shopname = (TextView) findViewById(R.id.textview_6);
		text_address = (TextView) findViewById(R.id.textview_7);
		image_phone = (ImageView) findViewById(R.id.imageview_2);
		
		layout_total = (LinearLayout) findViewById(R.id.linearlayout_0);
		layout_good = (LinearLayout) findViewById(R.id.linearlayout);
		text_totalfee = (TextView) findViewById(R.id.textview_8);
		text_sendfee = (TextView) findViewById(R.id.textview_9);
		text_score = (TextView) findViewById(R.id.textview_10);
		
		layout_time = (LinearLayout) findViewById(R.id.layout_1);
		text_time = (TextView) findViewById(R.id.textview_11);
		text_nameandphone = (TextView) findViewById(R.id.textview_12);
		text_paddress = (TextView) findViewById(R.id.textview_13);
		text_reason = (TextView) findViewById(R.id.textview_14);
		text_regdate = (TextView) findViewById(R.id.textview_15);
		
		layout_operate = (LinearLayout) findViewById(R.id.linearlayout2);
		// The operate control is bound as a TextView, so its text can be read back by the click
		// handler.
		text_operate = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// Supplies the id that getOrderDetail sends, so it has to run before the first detail
		// request.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FoodOrderDetailInforActivity.this.finish();
			}
		});
		
		image_chat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChatPrivateActivity.class);
				// The chat screen receives the delivery person's id, name and avatar from the
				// loaded order.
				it.putExtra("to_client_id", infor.getDelivery_id());
				it.putExtra("to_nickname",infor.getDeliveryman());
				it.putExtra("to_avatar", infor.getDelivery_avatar());
				startActivity(it);
				
			}
		});
		
		image_phone.setOnClickListener(new OnClickListener() {
			// One dialog per listener instance, created on the first tap and reused afterwards.
			private HemaButtonDialog buttonDialog;
			
			@Override
			public void onClick(View v) {
				String phone = infor.getMerchant_phone();
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}
			
			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					// When the dialog is reused, only its message is refreshed; the buttons and
					// listener keep their first setup.
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		
		text_shopname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getMerchant_id());
				startActivity(it);
			}
		});
		
		text_operate.setOnClickListener(new OnClickListener() {// 订单操作
			
			@Override
			public void onClick(View v) {
				// The action is chosen by the button's current label, which setdata set from the
				// order status; any other text does nothing.
				String status = ((TextView)v).getText().toString();
				if("取消订单".equals(status)){
					cancelOrder();
				}else if("确认收货".equals(status)){
					submitOrder();
				}else if("删除订单".equals(status)){
					deleteOrder();
				}
				
			}
		});
	}
	
	// 删除当前订单
	private void deleteOrder() {
		// Delete and confirm share mWindow_exit, so any open popup is dismissed before a new one
		// replaces it and only one is shown at a time.
		if(mWindow_exit != null){
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is set because on older Android versions a PopupWindow only reacts
		// to outside touches and the back key when it has one.
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit
				.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		// The popup fills the screen and is centred over its own content view.
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		
		content.setText("确定要删除当前订单吗?");
		
		bt_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		
		bt_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup closes first, then the remove request is sent; callBeforeDataBack
				// shows progress and a success finishes the screen after a delay.
				mWindow_exit.dismiss();
				// 删除订单接口
				getNetWorker().accountRemove(token, "1", id);
			}
		});
		
	}

	/**
	 * Shared by deleteOrder and submitOrder; each call rebuilds all five and rebinds the button
	 * listeners.
	 */
	private PopupWindow mWindow_exit;
	private ViewGroup mViewGroup_exit;
	private TextView content;
	private TextView bt_cancel;
	private TextView bt_ok;
	
	private void submitOrder() {
		if(mWindow_exit != null){
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit
				.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		
		content.setText("确定要确认当前订单吗?");
		
		bt_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		
		bt_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming sends the complete request for this order id; a success finishes the
				// screen like delete does.
				mWindow_exit.dismiss();
				// 确认订单接口
				getNetWorker().accountComplete(token, id);
			}
		});
		
	}

	// 取消订单
	private void cancelOrder() {
		Intent it = new Intent(mContext, OrderCancelReasonActivity.class);
		// Passes the loaded order's own id, not the id extra, and leaves this screen open beneath
		// the cancel reason screen.
		it.putExtra("id", infor.getId());
		startActivity(it);
		
	}
	
	
	/**
	 * Handles the merchant call dialog: the left button only closes it, the right button closes it
	 * and dials.
	 */
	private class ButtonListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getMerchant_phone();
			// The number is read from the order again at tap time; ACTION_CALL starts the call
			// directly and requires the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

}
