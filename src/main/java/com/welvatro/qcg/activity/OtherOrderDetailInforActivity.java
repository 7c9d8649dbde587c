/*
 * Shows one order's details: it loads the order by the id from the launching Intent, fills the
 * page from the first result, and lets the user cancel, confirm receipt of, or delete the order,
 * call the merchant, or open the merchant's page. Network results come back through the
 * callBefore/callAfter/success/failure hooks, each switching on the request type. Success and
 * failure of a request are handled separately. The order's status decides the action button's
 * label, and that label alone decides which action a click starts. Remove and confirm requests
 * close the page one second after they succeed.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.DetailGoodInfor;
import com.welvatro.qcg.module.OrderDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class OtherOrderDetailInforActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private LinearLayout layout_operate;
	
	
	private TextView text_pwd;
	private ImageView image_code;
	private TextView text_date;
	private TextView text_orderno;
	private TextView text_status;
	private TextView text_shopname;
	private TextView text_address;
	private ImageView image_phone;
	
	private LinearLayout layout_good;
	private TextView text_totalfee;
	private TextView text_sendfee;
	private TextView text_score;
	private TextView text_nameandphone;
	private TextView text_paddress;
	private TextView text_content;
	private TextView text_regdate;
	
	private TextView text_operate;

	/**
	 * Order id read from the "id" Intent extra; it is sent with the load, remove and confirm
	 * requests.
	 */
	private String id;
	/**
	 * Login token of the current user, read once in onCreate and passed with every request here.
	 */
	private String token;
	/**
	 * The loaded order; it stays null until the load succeeds, and the click handlers read it.
	 */
	private OrderDetailInfor infor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_otherorderdetail);
		super.onCreate(savedInstanceState);
		// The token has to be set before getOrderDetail, because the request is sent straight away
		// with it.
		token = hm_QcgApplication.getInstance().getLoginUser().getToken();
		getOrderDetail();
	}

	private void getOrderDetail() {
		getNetWorker().accountGet(token, id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		
		// Only remove and confirm get a blocking progress dialog; the load uses the inline
		// progressBar.
		switch (information) {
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
			// Runs after both success and failure, so the spinner goes away even when loading
			// fails; the content and action bar appear only with a loaded order.
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();

		switch (information) {
		
		case ACCOUNT_REMOVE:
			showTextDialog("删除成功");
			// Closing is posted through the title view's handler so the success text stays on
			// screen for 1000 ms before the page closes.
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
			// The order comes back as an array result; only its first object is used.
			infor = oResult.getObjects().get(0);
			// The content and action bar are shown before setdata fills them, so they appear only
			// once an order has loaded.
			layout.setVisibility(View.VISIBLE);
			layout_operate.setVisibility(View.VISIBLE);
			setdata();
			break;
		default:
			break;
		}
	}

	private void setdata() {
		text_pwd.setText(infor.getSalecode());
		try {
			URL url = new URL(infor.getQrcode());
			// The QR image loads asynchronously through imageWorker; a qrcode value that is not a
			// valid URL leaves the image cleared.
			imageWorker.loadImage(new XtomImageTask(image_code, url, mContext));
		} catch (MalformedURLException e) {
			image_code.setImageBitmap(null);
		}
		
		
		
		text_date.setVisibility(View.VISIBLE);
		text_date.setText("入住时间："+infor.getStart_date()+"~"+infor.getEnd_date());
		
		
		
		text_orderno.setText("订单号："+infor.getTrade_no());
		String status = infor.getStatus();
		String gain_type = infor.getGain_type();
		
		// Status labels depend on gain_type. For "0", only statuses "0" and "2" are mapped. For
		// any other gain_type, statuses "0", "1" and "2" are mapped. With an unmapped status,
		// text_status and text_operate keep whatever text they already had. Example: gain_type "1"
		// and status "1" give "配送中" and "确认收货", and clicking the button then sends
		// accountComplete.
		if("0".equals(gain_type)){
			if("0".equals(status)){
				text_status.setText("未消费");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				
				text_operate.setText("取消订单");
			}else if("2".equals(status)){
				text_status.setText("交易完成");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				
				text_operate.setText("删除订单");
			}
		}else{
			if("0".equals(status)){
				text_status.setText("待发货");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				
				text_operate.setText("取消订单");
			}else if("1".equals(status)){
				text_status.setText("配送中");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				
				text_operate.setText("确认收货");
			}else if("2".equals(status)){
				text_status.setText("交易完成");
				text_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				
				text_operate.setText("删除订单");
			}
		}
		
		
		
		text_shopname.setText(infor.getMerchant_name());
		text_address.setText(infor.getMerchant_address());
		
		
		
		
		text_totalfee.setText(infor.getTotalfee() + "元");
		text_sendfee.setText("运费："+infor.getSendfee()+"元");
		text_score.setText("抵用金额："+infor.getScore()+"元");
		text_nameandphone.setText(infor.getName()+" "+infor.getPhone());
		text_paddress.setText(infor.getAddress());
		text_content.setText(infor.getContent());
		// An empty regdate shows an error text instead of being passed to transTime.
		if (isNull(infor.getRegdate())) {
			text_regdate.setText("未知错误");
		} else {
			text_regdate.setText("购买时间："+HemaUtil.transTime(infor.getRegdate()));
		}
		
		setgooddata();
	}
	
	private void setgooddata() {
		// Builds one row per purchased item from listitem_foodorder. If the list is null or empty,
		// the whole section is hidden.
		ArrayList<DetailGoodInfor> goods = infor.getBlog_info();
		if(goods==null||goods.size()<=0){
			layout_good.setVisibility(View.GONE);
			return;
		}
		layout_good.setVisibility(View.VISIBLE);
		for(int i = 0;i<goods.size();i++){
			DetailGoodInfor good = goods.get(i);
			// Each row is inflated without a parent and appended to what layout_good already
			// holds, so the rows keep the list's order.
			View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_foodorder, null);
			
			TextView text_name = (TextView) view.findViewById(R.id.textview_0);
			TextView text_count = (TextView) view.findViewById(R.id.textview_1);
			TextView text_money = (TextView) view.findViewById(R.id.textview_2);
			
			text_name.setText(good.getName());
			text_count.setText(good.getBuycount() + "份");
			text_money.setText(good.getPrice() + "元");
			
			layout_good.addView(view);
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		
		case ACCOUNT_REMOVE:
			showTextDialog("删除订单失败");
			break;
		case ACCOUNT_COMPLETE:
			showTextDialog("确认收货失败");
			break;
		case ACCOUNT_GET:
			showTextDialog("获取数据失败");
			// The page param decides which refresh state to reset: a missing page or "0" counts as
			// a refresh, and any other value counts as a load-more.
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
		// 第一栏
		text_pwd = (TextView) findViewById(R.id.textview_0);
		image_code = (ImageView) findViewById(R.id.imageview_0);
		text_date = (TextView) findViewById(R.id.textview_1);
		text_orderno = (TextView) findViewById(R.id.textview_2);
		text_status = (TextView) findViewById(R.id.textview_3);
		// 第二栏
		text_shopname = (TextView) findViewById(R.id.textview_6);
		text_address = (TextView) findViewById(R.id.textview_7);
		image_phone = (ImageView) findViewById(R.id.imageview_2);
		// 第三栏
		layout_good = (LinearLayout) findViewById(R.id.linearlayout);
		text_totalfee = (TextView) findViewById(R.id.textview_8);
		text_sendfee = (TextView) findViewById(R.id.textview_9);
		text_score = (TextView) findViewById(R.id.textview_10);
		// 第四栏
		text_nameandphone = (TextView) findViewById(R.id.textview_12);
		text_paddress = (TextView) findViewById(R.id.textview_13);
		text_content = (TextView) findViewById(R.id.textview_14);
		text_regdate = (TextView) findViewById(R.id.textview_15);
		// 第五栏
		layout_operate = (LinearLayout) findViewById(R.id.linearlayout2);
		text_operate = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		// INVISIBLE rather than GONE, so the title bar keeps the right button's space.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		image_phone.setOnClickListener(new View.OnClickListener() {
			// Created on the first tap and reused afterwards; later taps only replace its text
			// with the current phone number.
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				// The phone number is read from infor at tap time, which needs an order to have
				// loaded already.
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
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		
		text_shopname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,ShopDetailInforActivity.class);
				it.putExtra("id", infor.getMerchant_id());
				startActivity(it);
			}
		});
		
		text_operate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dispatches on the label that setdata chose, so the strings here must match those
				// in setdata exactly. Any other label does nothing.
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
	
	/**
	 * Asks for confirmation in a full-screen popup and sends accountRemove only on OK. Any popup
	 * still open is dismissed first, because the shared field is about to be replaced.
	 */
	private void deleteOrder() {
		if(mWindow_exit!=null)
			mWindow_exit.dismiss();
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit); // 设置弹出窗体的内容
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0); // 设置弹出窗体显示的位置
		
		content.setText("确定要删除当前订单吗?");
		
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss(); // 销毁当前窗体
			}
		});
		
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss(); // 销毁当前窗体
				// The popup is dismissed before the request is sent, so the progress dialog from
				// callBeforeDataBack appears on a clear screen.
				getNetWorker().accountRemove(token, "1", id);
			}
		});
	}

	/**
	 * Same confirmation popup as deleteOrder, but OK sends accountComplete. It reuses the same
	 * shared popup fields, so only one of the two popups can be open at a time.
	 */
	private void submitOrder() {
		if(mWindow_exit!=null)
			mWindow_exit.dismiss();
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit); // 设置弹出窗体的内容
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0); // 设置弹出窗体显示的位置
		
		content.setText("确定要确认当前订单吗?");
		
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss(); // 销毁当前窗体
			}
		});
		
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss(); // 销毁当前窗体
				getNetWorker().accountComplete(token, id);
			}
		});
	}

	/**
	 * Cancelling happens in OrderCancelReasonActivity; it receives the loaded order's own id, not
	 * the Intent extra.
	 */
	private void cancelOrder() {
		Intent it = new Intent(mContext,OrderCancelReasonActivity.class);
		it.putExtra("id", infor.getId());
		startActivity(it);
	}

	private class ButtonListener implements
			HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getMerchant_phone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Popup state shared by deleteOrder and submitOrder; each call overwrites all five fields.
	 */
	private ViewGroup mViewGroup_exit;
	private PopupWindow mWindow_exit;
	private TextView bt_cancel;
	private TextView bt_ok;
	private TextView content;
}
