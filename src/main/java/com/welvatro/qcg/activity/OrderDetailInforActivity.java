/*
 * Shows one order's details, loaded by id, and lets the user cancel it, confirm receipt of it or
 * delete it. On creation the login token and the id extra drive an ACCOUNT_GET request; its
 * success callback stores the first result in infor, reveals the content and fills the views
 * through setdata and setgooddata. The operate button's label, chosen from gain_type and status,
 * decides what a click starts: the cancel-reason screen, or a confirmation popup that sends
 * ACCOUNT_COMPLETE or ACCOUNT_REMOVE. Those two requests show a progress dialog while they run and
 * close the screen one second after success.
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

public class OrderDetailInforActivity extends BaseActivity {
	/**
	 * Stays null until ACCOUNT_GET succeeds; the chat, call, shop and cancel handlers all
	 * dereference it, so they rely on that load having finished first.
	 */
	private OrderDetailInfor infor;
	// 以下是title头相关
	private ImageButton left;
	private Button right;
	private TextView title;
	/**
	 * Order id from the "id" intent extra; it is sent with the detail, complete and remove
	 * requests.
	 */
	private String id;
	/**
	 * Token of the logged-in user, read once in onCreate and sent with every request from this
	 * screen.
	 */
	private String token;
	private ProgressBar progressBar;
	private LinearLayout layout_operate;
	private RefreshLoadmoreLayout layout;

	private TextView text_pwd;
	private ImageView image_code;
	private TextView text_date;
	private TextView text_orderno;
	private TextView text_status;

	private LinearLayout layout_delivery;
	private TextView text_delivery_name;
	private TextView text_delivery_phone;
	private ImageView image_chat;

	private TextView text_shopname;
	private TextView text_address;
	private ImageView image_phone;

	private LinearLayout layout_good;
	private TextView text_totalfee;
	private TextView text_sendfee;
	private TextView text_score;

	private TextView text_nameandphone;
	private TextView text_paddress;
	private TextView text_reason;
	private TextView text_regdate;
	private TextView text_operate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and getOrderDetail runs after it, so id and the
		// view fields must already be filled by getExras and findView when the request goes out.
		setContentView(R.layout.activity_orderdetailinfor);
		super.onCreate(savedInstanceState);
		token = hm_QcgApplication.getInstance().getLoginUser().getToken();
		getOrderDetail();
	}

	private void getOrderDetail() {
		getNetWorker().accountGet(token, id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the remove and complete requests get a blocking progress dialog; the detail load
		// relies on the inline progressBar instead.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ACCOUNT_REMOVE:
			cancelProgressDialog();
			break;
		case ACCOUNT_COMPLETE:
			cancelProgressDialog();
			break;
		case ACCOUNT_GET:
			// Hides the inline progress bar once the detail request is finished.
			progressBar.setVisibility(View.GONE);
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
		case ACCOUNT_REMOVE:
			showTextDialog("删除成功");
			// Posting through the title view delays finish by 1000 ms, so the success message is
			// visible before the screen closes.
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
			// Only the first object of the array result is used; an empty list would make get(0)
			// throw here.
			infor = oResult.getObjects().get(0);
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
		// An address that cannot be parsed as a URL leaves the QR image empty instead of failing
		// the whole fill.
		try {
			URL url = new URL(infor.getQrcode());
			imageWorker.loadImage(new XtomImageTask(image_code, url, mContext));
		} catch (MalformedURLException e) {
			image_code.setImageBitmap(null);
		}
		// The date row is always hidden; the purchase time is shown in text_regdate further down.
		text_date.setVisibility(View.GONE);
		text_orderno.setText("订单号：" + infor.getTrade_no());
		String status = infor.getStatus();
		String gain_type = infor.getGain_type();
		// A gain_type of "0" uses the short two-state flow, in which the delivery block stays
		// hidden; any other gain_type uses the three-state delivery flow. A status matching no
		// branch leaves the status text and the button label as they were.
		if ("0".equals(gain_type)) {
			if ("0".equals(status)) {
				text_status.setText("未消费");
				text_status.setTextColor(mContext.getResources().getColor(
						R.color.status_hong));
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("取消订单");
			} else if ("2".equals(status)) {
				text_status.setText("交易完成");
				text_status.setTextColor(mContext.getResources().getColor(
						R.color.status_hui));
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("删除订单");
			}
		} else {
			if ("0".equals(status)) {
				text_status.setText("待发货");
				text_status.setTextColor(mContext.getResources().getColor(
						R.color.status_hong));
				layout_delivery.setVisibility(View.GONE);
				text_operate.setText("取消订单");
			} else if ("1".equals(status)) {
				text_status.setText("配送中");
				text_status.setTextColor(mContext.getResources().getColor(
						R.color.status_hong));
				layout_delivery.setVisibility(View.VISIBLE);
				text_operate.setText("确认收货");
			} else if ("2".equals(status)) {
				text_status.setText("交易完成");
				text_status.setTextColor(mContext.getResources().getColor(
						R.color.status_hui));
				layout_delivery.setVisibility(View.VISIBLE);
				text_operate.setText("删除订单");
			}
		}

		// Delivery fields are filled in every case, even when their block is hidden.
		text_delivery_name.setText(infor.getDeliveryman());
		text_delivery_phone.setText(infor.getDelivery_phone());

		text_shopname.setText(infor.getMerchant_name());
		text_address.setText(infor.getMerchant_address());

		// Amounts are shown exactly as the server sent them, with only the unit appended; nothing
		// is formatted or rounded here.
		text_totalfee.setText(infor.getTotalfee() + "元");
		text_sendfee.setText("运费：" + infor.getSendfee() + "元");
		text_score.setText("抵用金额：" + infor.getScore() + "元");

		text_nameandphone.setText(infor.getName() + " " + infor.getPhone());
		text_paddress.setText(infor.getAddress());
		text_reason.setText(infor.getContent());
		// With no registration date the purchase-time text is left unchanged, and the button label
		// becomes one that matches no branch of the click handler, so clicking it does nothing.
		if (isNull(infor.getRegdate())) {
			text_operate.setText("未知错误");
		} else {
			text_regdate.setText("购买时间：" + HemaUtil.transTime(infor.getRegdate()));
		}
		setgooddata();
	}

	private void setgooddata() {
		ArrayList<DetailGoodInfor> goods = infor.getBlog_info();
		// A null or empty goods list hides the goods block entirely.
		if (goods != null && goods.size() > 0) {
			layout_good.setVisibility(View.VISIBLE);
			// One inflated row per item is appended without clearing layout_good, so each call
			// adds to any rows already present.
			for (int i = 0; i < goods.size(); i++) {
				DetailGoodInfor good = goods.get(i);
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_foodorder, null);
				TextView text_name = (TextView) view
						.findViewById(R.id.textview_0);
				TextView text_count = (TextView) view
						.findViewById(R.id.textview_1);
				TextView text_money = (TextView) view
						.findViewById(R.id.textview_2);
				text_name.setText(good.getName());
				text_count.setText(good.getBuycount() + "份");
				text_money.setText(good.getPrice() + "元");
				layout_good.addView(view);
			}
		} else {
			layout_good.setVisibility(View.GONE);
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
			String page = netTask.getParams().get("page");
			// The page parameter of the failed request picks the callback: missing or "0" reports
			// a failed refresh, any other value a failed load-more.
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

		layout_good = (LinearLayout) findViewById(R.id.linearlayout);

		text_totalfee = (TextView) findViewById(R.id.textview_8);
		text_sendfee = (TextView) findViewById(R.id.textview_9);
		text_score = (TextView) findViewById(R.id.textview_10);

		text_nameandphone = (TextView) findViewById(R.id.textview_12);
		text_paddress = (TextView) findViewById(R.id.textview_13);
		text_reason = (TextView) findViewById(R.id.textview_14);
		text_regdate = (TextView) findViewById(R.id.textview_15);

		layout_operate = (LinearLayout) findViewById(R.id.linearlayout2);
		text_operate = (TextView) findViewById(R.id.button);

	}

	@Override
	protected void getExras() {
		// Read before getOrderDetail runs; a missing extra leaves id null for every request.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens a private chat with the delivery person using the id, name and avatar from the
		// loaded order.
		image_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChatPrivateActivity.class);
				it.putExtra("to_client_id", infor.getDelivery_id());
				it.putExtra("to_nickname", infor.getDeliveryman());
				it.putExtra("to_avatar", infor.getDelivery_avatar());
				startActivity(it);
			}
		});

		image_phone.setOnClickListener(new View.OnClickListener() {
			// Created on the first click and kept for reuse; later clicks only replace its
			// message.
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				// The merchant's phone, beside the shop's name and address.
				String phone = infor.getMerchant_phone();
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}

			private void showButtonDialog(String msg) {
				// The listener and button texts are set only once; each call still refreshes the
				// message with the phone number it is given.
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
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getMerchant_id());
				startActivity(it);
			}
		});

		// The button's current label serves as the order state: setdata writes it, and this
		// handler compares it against the three action labels.
		text_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String status = ((TextView) v).getText().toString();
				if ("取消订单".equals(status)) {
					cancelOrder();
				} else if ("确认收货".equals(status)) {
					submitOrder();
				} else if ("删除订单".equals(status)) {
					deleteOrder();
				}
			}

		});
	}

	/**
	 * Only one confirmation popup is kept; deleteOrder and submitOrder both replace this and the
	 * four view fields below.
	 */
	private PopupWindow mWindow_exit;// 订单操作确认弹出框
	private ViewGroup mViewGroup_exit;
	private TextView content;
	private TextView bt_cancel;
	private TextView bt_ok;

	private void deleteOrder() {
		// Any popup still open is dismissed before a fresh one is built, so two confirmations
		// never stack.
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable lets the focusable popup be closed by the back key or a touch
		// outside its content.
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);

		content.setText("确定要删除当前订单吗?");
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
				// The request is sent only after the user confirms, and the popup is dismissed
				// first; the remove result is handled in the callbacks above.
				getNetWorker().accountRemove(token, "1", id);
			}
		});
	}

	private void submitOrder() {
		if (mWindow_exit != null) {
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
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);

		content.setText("确定要确认当前订单吗?");
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
				// Confirms receipt of the order named by the intent's id once the user agrees.
				getNetWorker().accountComplete(token, id);
			}
		});
	}

	private void cancelOrder() {
		Intent it = new Intent(mContext, OrderCancelReasonActivity.class);
		// Uses the id carried by the loaded order, not the intent's id extra.
		it.putExtra("id", infor.getId());
		startActivity(it);
	}

	/**
	 * Handles the call dialog's buttons: the left one only closes it, the right one closes it and
	 * calls the merchant.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getMerchant_phone();
			// The number is read again from infor rather than taken from the dialog text;
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}
}
