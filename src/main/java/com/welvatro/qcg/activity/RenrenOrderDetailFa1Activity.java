/*
 * Shows the sender's view of one delivery order, either grabbed (status 1) or completed (status
 * 3), and lets the sender call the deliverer, chat with them, cancel the order or file a
 * complaint. onCreate sets the layout and runs init, which switches the bottom bar and title
 * button by status; it then asks for the order with DELIVERY_GET. The reply reaches
 * callBackForServerSuccess, which fills the views through setData and wires the call and cancel
 * buttons. Cancel and complaint share one popup built by alertDialog, and each network callback
 * switches on the request type to show progress or messages.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.chat.ChatPrivateActivity;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/** 发单人看的已抢单，已完成 */
public class RenrenOrderDetailFa1Activity extends BaseActivity {
	/**
	 * Read from the intent with a default of 1; init acts only on 1 and 3, so any other value
	 * leaves the bar, button and status text as the layout defines them.
	 */
	private int status;//1代表已抢单，3代表已完成
	private String id;
	/**
	 * Null until a DELIVERY_GET succeeds; the chat tap checks it before use.
	 */
	private Delivery infor;
	private ImageButton left;
	private Button right, cancel;
	private ImageView imageview,image_chat;
	private TextView title,content2,bt_cancel,bt_ok;
	private TextView quhuo, fawang, yunfei;//发单的上面部分
	private TextView name, type, statu, value, count;
	private TextView time1, time2, kg;
	private TextView name1, name2, name3, tel1, tel2, tel3,content,text_paytype;
	private LinearLayout latoutbut;

	private User user;
	/**
	 * One window serves both popups; alertDialog dismisses the previous one before building a new
	 * one, so it never leaves two of its own popups open.
	 */
	private PopupWindow mWindow_exit;
	private ViewGroup mViewGroup_exit;
	private TextView reason1,reason2,reason3;//理由一，二，三
	/**
	 * 1 builds the cancel confirmation, 2 builds the complaint reasons; any other value builds a
	 * window that is never shown.
	 */
	private int flag;//用来控制弹出窗口的

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Handles success for the three request types this screen sends; any other type is
		// ignored.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case  DELIVERY_CANCEL:
				// A confirmed cancel closes the screen.
				finish();
				break;
			case DELIVERY_GET:
				HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
				// Only the first element is used, so the reply must hold at least one order.
				infor = sResult.getObjects().get(0);
				setData(infor);
				break;
			case COMPLAINTS:
				showTextDialog("投诉成功");
				break;
			default:
				break;
		}
	}
	/**
	 * Runs on each successful DELIVERY_GET, so its listeners are set again every time the order is
	 * reloaded.
	 */
	private void setData(Delivery infor) {
		quhuo.setText(infor.getStart_address());
		fawang.setText(infor.getEnd_address());
		yunfei.setText(infor.getPay());
		name.setText(infor.getName());
		type.setText(infor.getTypename());
		value.setText(infor.getPrice());
		// The quantity is shown with a plus sign, e.g. num 3 becomes "+3".
		count.setText("+"+infor.getNum());
		time1.setText(infor.getDelivery_time());
		time2.setText(infor.getDeadline());
		kg.setText(infor.getWeight());
		name1.setText(infor.getSendname());
		name2.setText(infor.getConsignee());
		name3.setText(infor.getDelivery_name());
		tel1.setText(infor.getSendphone());
		tel2.setText(infor.getConsignee_phone());
		tel3.setText(infor.getDelivery_phone());
		content.setText(infor.getContent());
		try {
			// A malformed address, including a null one, throws MalformedURLException, and the
			// default image is shown instead.
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageview, url, mContext));
		} catch (MalformedURLException e) {
			imageview.setImageResource(R.drawable.default_image);
		}
		// Pay type "1" hides the pay label; any other value, null included, shows it.
		if ("1".equals(infor.getDelivery_paytype())) {
			text_paytype.setVisibility(View.GONE);
		}else {
			text_paytype.setVisibility(View.VISIBLE);
		}
		tel3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read from tel3 at tap time, not captured when the listener is set.
				String phone = tel3.getText().toString();
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}

			// Kept inside this listener, so the dialog and its ButtonListener are created on the
			// first tap only; later taps just replace the message.
			private HemaButtonDialog buttonDialog;

			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else
					buttonDialog.setText(msg);
				buttonDialog.show();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog(1);
			}
		});
	}
	/**
	 * Builds a full-screen focusable popup and fills it by mode: 1 asks to confirm cancelling the
	 * order, 2 lists three complaint reasons plus a cancel row.
	 */
	private void alertDialog(int i) {
		flag = i;
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}

		// 创建窗口对象
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 点击窗口以外的区域窗口会消失
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);

		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		if (flag==1) {
			mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.pop_content, null);
			// These ids are looked up in the popup view, so they do not clash with the same ids
			// used in the activity layout.
			content2 = (TextView) mViewGroup_exit.findViewById(R.id.textview);
			bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
			bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);


			mWindow_exit.setContentView(mViewGroup_exit);
			mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);


			content2.setText("确定取消当前订单？");



			bt_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 按取消 关闭窗口
					mWindow_exit.dismiss();
				}
			});
			bt_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The token is fetched when the button is tapped; the order id comes from the
					// intent.
					User user = hm_QcgApplication.getInstance().getLoginUser();
					mWindow_exit.dismiss();
					// The result comes back through the callbacks below; on success
					// DELIVERY_CANCEL closes the screen.
					getNetWorker().deliveryCancel(user.getToken(), id);
				}
			});
		}
		if (flag==2) {
			mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.pop_tousu, null);
			reason1= (TextView) mViewGroup_exit.findViewById(R.id.t1);
			reason2= (TextView) mViewGroup_exit.findViewById(R.id.t2);
			reason3= (TextView) mViewGroup_exit.findViewById(R.id.t3);
			bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.t4);


			mWindow_exit.setContentView(mViewGroup_exit);
			mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);



			bt_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 按取消 关闭窗口
					mWindow_exit.dismiss();
				}
			});
			// Each reason row sends its own displayed text as the complaint reason; the three
			// handlers differ only in the view they read.
			reason1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = hm_QcgApplication.getInstance().getLoginUser();
					String re = reason1.getText().toString();
					mWindow_exit.dismiss();
					getNetWorker().conplaints(user.getToken(), id, re);
				}
			});
			reason2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = hm_QcgApplication.getInstance().getLoginUser();
					String re = reason2.getText().toString();
					mWindow_exit.dismiss();
					getNetWorker().conplaints(user.getToken(), id, re);
				}
			});
			reason3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = hm_QcgApplication.getInstance().getLoginUser();
					String re = reason3.getText().toString();
					mWindow_exit.dismiss();
					getNetWorker().conplaints(user.getToken(), id, re);
				}
			});
		}
	}
	/**
	 * Handles the call dialog: the left button only closes it, the right button closes it and
	 * dials the number currently shown in tel3.
	 */
	private class ButtonListener implements OnButtonListener
	{
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog)
		{
			dialog.cancel();
		}
		@Override
		public void onRightButtonClick(HemaButtonDialog dialog)
		{
			dialog.cancel();
			String phone = tel3.getText().toString();
			// ACTION_CALL places the call without the dialer screen, which on Android needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}
	/**
	 * Server-side failures for all three requests show the message returned by the server.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case DELIVERY_CANCEL:
				showTextDialog(baseResult.getMsg());
				break;
			case DELIVERY_GET:
				showTextDialog(baseResult.getMsg());
				break;
			case COMPLAINTS:
				showTextDialog(baseResult.getMsg());
				break;
			default:
				break;
		}
	}
	/**
	 * Back closes the screen directly.
	 */
	@Override
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case DELIVERY_CANCEL:
				showProgressDialog("正在取消订单...");
				break;
			case DELIVERY_GET:
				showProgressDialog("正在获取订单详情...");
				break;
			case COMPLAINTS:
				showProgressDialog("正在投诉...");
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
			case DELIVERY_CANCEL:
				cancelProgressDialog();
				break;
			case DELIVERY_GET:
				cancelProgressDialog();
				break;
			case COMPLAINTS:
				cancelProgressDialog();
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
			case DELIVERY_CANCEL:
				showTextDialog("取消订单失败");
				break;
			case DELIVERY_GET:
				showTextDialog("获取详情失败");
				break;
			case COMPLAINTS:
				showTextDialog("投诉失败");
				break;
			default:
				break;
		}
	}

	@Override
	protected void findView() {
		// Every view referenced by init, setData and setListener is taken here, so those methods
		// depend on this lookup having run.
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		quhuo = (TextView) findViewById(R.id.quhuo);
		fawang = (TextView) findViewById(R.id.fawang);
		yunfei = (TextView) findViewById(R.id.feiyong);
		imageview = (ImageView) findViewById(R.id.imageview);
		text_paytype = (TextView) findViewById(R.id.paytype);
		name = (TextView) findViewById(R.id.textview_0);
		type = (TextView) findViewById(R.id.type);
		statu = (TextView) findViewById(R.id.status);
		value = (TextView) findViewById(R.id.textview_1);
		count = (TextView) findViewById(R.id.count);
		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		kg = (TextView) findViewById(R.id.kg);
		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		name3 = (TextView) findViewById(R.id.name3);
		tel1 = (TextView) findViewById(R.id.tel1);
		tel2 = (TextView) findViewById(R.id.tel2);
		tel3 = (TextView) findViewById(R.id.tel3);
		content = (TextView) findViewById(R.id.content);
		cancel = (Button) findViewById(R.id.cancel);
		latoutbut = (LinearLayout) findViewById(R.id.layoutbut);
		image_chat=(ImageView) findViewById(R.id.image);
	}

	@Override
	protected void getExras() {
		// The order id may be null if the extra is missing; it is passed unchanged to every
		// request.
		id = mIntent.getStringExtra("id");
		status = mIntent.getIntExtra("status", 1);

	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The complaint button is hidden by init for status 1, so this popup is reachable for
		// completed orders.
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog(2);
			}
		});
		image_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// infor is assigned only by a successful DELIVERY_GET; until then the tap does nothing.
				if (infor == null) {
					return;
				}
				// Delivery type "1" opens the in-app chat with the deliverer's id, name and
				// avatar; any other value, null included, opens a QQ temporary chat by the order's
				// QQ number.
				String type =infor.getDelivery_type();
				if ("1".equals(type)) {
					Intent it = new Intent(mContext, ChatPrivateActivity.class);
					it.putExtra("to_client_id", infor.getDelivery_id());
					it.putExtra("to_nickname", infor.getDelivery_name());
					it.putExtra("to_avatar", infor.getDelivery_avatar());
					startActivity(it);
				}else {
					//此处启动QQ临时聊天的代码
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="+infor.getQq();//uin是发送过去的qq号码
					// If no app handles this URI, Android throws ActivityNotFoundException.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and init reads status, latoutbut, right and
		// statu right after it returns, so they must already be assigned by then.
		setContentView(R.layout.activity_renrenorderdetail_fa1);
		super.onCreate(savedInstanceState);
		init();
		user = hm_QcgApplication.getInstance().getLoginUser();
		// The order is requested once here; the views stay empty until setData runs on the reply.
		getNetWorker().deliveryGet(user.getToken(), id);
	}

	/**
	 * Status 1 shows the cancel bar and hides the complaint button; status 3 does the reverse and
	 * labels the button; both set the status text.
	 */
	private void init() {
		if (status == 1) {
			latoutbut.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
			statu.setText("已抢单");
		}
		if (status == 3) {
			latoutbut.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			right.setText("投诉");
			statu.setText("已完成");
		}
	}
}
