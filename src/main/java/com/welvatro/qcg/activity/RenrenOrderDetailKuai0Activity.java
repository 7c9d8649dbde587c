/*
 * Shows one delivery task fetched from the server by its id and lets the courier start delivering
 * it. getExras supplies id and status, onCreate sends a DELIVERY_GET request with the logged-in
 * user's token, and a successful reply is stored in infor and copied into the views by setData.
 * The chat icon reads infor, so it works only after that reply. The ok button opens a confirmation
 * popup whose confirm button sends DISTRIBUTE; success closes the page. Each request shows a
 * progress dialog while running and a text dialog if it fails.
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
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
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

/**
 * 快递任务详情页
 *
 */
public class RenrenOrderDetailKuai0Activity extends BaseActivity {
	private User user;
	private ImageButton left;
	private Button ok;
	private Button right;
	private TextView title;
	private TextView bt_cancel;
	private TextView bt_ok;
	private TextView content2;
	private ImageView imageview;
	private PopupWindow mWindow_exit;
	private ViewGroup mViewGroup_exit;
	/**
	 * Task id from the launching intent; sent with both DELIVERY_GET and DISTRIBUTE.
	 */
	private String id;
	/**
	 * Last record received from DELIVERY_GET; null until that request succeeds.
	 */
	private Delivery infor;
	private TextView 
	quhuo,
	text_paytype,
	fawang,
	yunfei,
	name,
	type,
	value,
	count,
	time1,
	kg,
	name1,
	name2,
	tel1,
	tel2,
	content;
	/**
	 * Controls whether the bottom button row is shown; 1 shows it, which is also the default when
	 * the extra is absent.
	 */
	private int status;
	private LinearLayout latoutbut;
	private ImageView image_chat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_renrenorderdetail_kuai0);
		super.onCreate(savedInstanceState);
		user = hm_QcgApplication.getInstance().getLoginUser();
		// The user's token and id go with the request; the reply arrives later through the
		// callbacks below, so the views stay empty until then.
		getNetWorker().deliveryGet(user.getToken(), id);
		// init reads status, latoutbut and right, which are assigned only in getExras and
		// findView, so those must have run before this call.
		init();
	}

	private void init() {
		// Status 1 shows the button row and hides the title's right button; any other value hides
		// the row. For example, status 2 leaves no start-delivery button.
		if(status==1){
			latoutbut.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
		}else{
			latoutbut.setVisibility(View.GONE);
		}
		
	}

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
		case DELIVERY_GET:
			// Each request's progress dialog is shown here and cancelled in callAfterDataBack, so
			// the two switches must list the same cases.
			showProgressDialog("正在获取订单详情...");
			break;
		case DISTRIBUTE:
			showProgressDialog("开始配送...");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			cancelProgressDialog();
			break;
		case DISTRIBUTE:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
				// Only the first object is used; get(0) throws if the server returns an empty
				// list.
				HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
				infor=sResult.getObjects().get(0);
				setData(infor);
			break;
		case DISTRIBUTE:
			// Starting delivery succeeded, so the page closes.
			finish();
			break;
		}
	}

	private void setData(Delivery infor) {
		quhuo.setText(infor.getStart_address());
		fawang.setText(infor.getEnd_address());
		yunfei.setText(infor.getPay());
		name.setText(infor.getName());
		type.setText(infor.getTypename());
		value.setText(infor.getPrice());
		// The count is shown with a leading plus sign; a num of "3" displays as "+3".
		count.setText("+"+infor.getNum());
		time1.setText(infor.getDelivery_time());
		kg.setText(infor.getWeight());
		name1.setText(infor.getSendname());
		name2.setText(infor.getConsignee());
		tel1.setText(infor.getSendphone());
		tel2.setText(infor.getConsignee_phone());
		content.setText(infor.getContent());
		try {
			// A null or badly formed image address throws MalformedURLException, which falls back
			// to the default image.
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageview, url, mContext));
		} catch (MalformedURLException e) {
			imageview.setImageResource(R.drawable.default_image);
		}
		// Pay type "1" hides the pay-type label; any other value, including null, shows it.
		if("1".equals(infor.getDelivery_paytype())){
			text_paytype.setVisibility(View.GONE);
		}else{
			text_paytype.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			// Server-side rejections show the message returned by the server.
			showTextDialog(baseResult.getMsg());
			break;
		case DISTRIBUTE:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			// Network or parse failures show a fixed message per request type.
			showTextDialog("获取详情失败");
			break;
		case DISTRIBUTE:
			showTextDialog("开始配送失败");
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		quhuo = (TextView) findViewById(R.id.quhuo);
		fawang = (TextView) findViewById(R.id.fawang);
		yunfei = (TextView) findViewById(R.id.yunfei);
		imageview = (ImageView) findViewById(R.id.imageview);
		text_paytype = (TextView) findViewById(R.id.paytype);
		name = (TextView) findViewById(R.id.textview_0);
		type = (TextView) findViewById(R.id.type);
		value = (TextView) findViewById(R.id.textview_1);
		count = (TextView) findViewById(R.id.count);
		time1 = (TextView) findViewById(R.id.time1);
		kg = (TextView) findViewById(R.id.kg);
		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		tel1 = (TextView) findViewById(R.id.tel1);
		tel2 = (TextView) findViewById(R.id.tel2);
		content = (TextView) findViewById(R.id.content);
		ok = (Button) findViewById(R.id.ok);
		latoutbut=(LinearLayout) findViewById(R.id.layoutbut);
		image_chat=(ImageView) findViewById(R.id.image);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		// Missing status defaults to 1, which shows the button row.
		status=mIntent.getIntExtra("status", 1);
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The title's right button is hidden here whatever the status.
		right.setVisibility(View.GONE);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog();
			}
		});
		image_chat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type "1" opens the in-app private chat with the poster; any other type opens a
				// QQ chat with the poster's QQ number through the mqqwpa scheme. infor is set only by
				// a successful DELIVERY_GET; until then the tap does nothing.
				if(infor==null){
					return;
				}
				String type=infor.getDelivery_type();
				if("1".equals(type)){
					Intent it=new Intent(mContext,ChatPrivateActivity.class);
					it.putExtra("to_client_id", infor.getClient_id());
					it.putExtra("to_nickname", infor.getNickname());
					it.putExtra("to_avatar", infor.getAvatar());
					startActivity(it);
				}else{
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + infor.getQq();// uin是发送过去的qq号码
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
	}
	private void alertDialog() {
		// Any popup already open is dismissed first, so repeated taps leave only one on screen.
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is set so the full-screen popup has a window background to draw.
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the popup take key and touch input ahead of the activity.
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content2 = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		// 显示内容
		content2.setText("确定要开始配送？");
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The login user is read again when confirm is tapped rather than reusing the
				// field set in onCreate.
				User user=hm_QcgApplication.getInstance().getLoginUser();
				// The popup closes before the request starts; the progress dialog from
				// callBeforeDataBack then takes over.
				mWindow_exit.dismiss();
				getNetWorker().distribute(user.getToken(), id);
			}
		});
	}
}
