/*
 * Drives the delivery-service center screen for the logged-in user. Each time the screen resumes,
 * it either shows a login placeholder or starts a chain of two requests: CLIENT_INFO decides which
 * panel to show from the returned role, and only its success sends CLIENT_GET, whose result fills
 * in the avatar and nickname. Click handlers open order lists, one of them with a status code from
 * 0 to 3, plus the apply, grab-order and login screens. Tapping the phone number asks for
 * confirmation in a dialog before placing a call.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseImageTask;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.ClientInfor;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class RenrenCenterActivity extends BaseActivity {
	/**
	 * layout is the scrolling content shown after CLIENT_INFO succeeds, and layout_empty is the
	 * placeholder shown when nobody is logged in; findView binds them to R.id.layout3 and
	 * R.id.layout respectively.
	 */
	private ScrollView layout;
	private LinearLayout layout_empty;
	private TextView text_login;
	private ImageButton left;
	private Button right;
	private TextView title;
	private ImageView avatarImageView;
	private TextView nickname;
	private TextView tel;
	private TextView fahuo;
	private LinearLayout daiqiang,yiqiang,peisong,yiwan;
	private Button applyexpress;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout4;
	
	private TextView qiangdan;
	private TextView fahuodan;
	
	/**
	 * Starts as the login user from the application and is replaced by the CLIENT_GET result once
	 * that arrives.
	 */
	private User user;
	private ClientInfor clientInfor;
	private String role;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before the base class's onCreate runs, so the views exist by the
		// time that call reaches any view lookup.
		setContentView(R.layout.activity_renrencenter);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs from onResume, so returning from login or another screen refreshes the state; with no
	 * login user it shows only the placeholder and hides the right title button.
	 */
	private void init() {
		user = hm_QcgApplication.getInstance().getLoginUser();
		if (user == null) {
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			left.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
		}else{
			// Only the first request of the chain is sent here; CLIENT_GET is sent later from the
			// CLIENT_INFO success branch.
			getNetWorker().clientInfor(user.getToken());
		}
	}

	@Override
	protected void onResume() {
		init();
		super.onResume();
	}
	
	int flag = 0;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		// No request needs work before its response is handled, so every type falls through to
		// default.
		switch (information) {

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		// Takes the first object of the result list as the current user, then shows its avatar and
		// nickname.
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			user = uResult.getObjects().get(0);
			initUserInfor();
			break;
		// On success the placeholder is hidden and the content shown, whatever the role; the role
		// then picks between the two panels.
		case CLIENT_INFO:
			HemaArrayResult<ClientInfor> c = (HemaArrayResult<ClientInfor>) baseResult;
			clientInfor = c.getObjects().get(0);
			role = clientInfor.getRole();
			
			layout_empty.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			layout4.setVisibility(View.VISIBLE);
			
			// Only the exact string "1" shows layout2; any other role, such as "0", shows layout1
			// with the apply button.
			if (role.equals("1")) {//通过审核
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			}else{
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}
			
			title.setVisibility(View.INVISIBLE);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			
			// The token and id still come from the login user here, because user is replaced only
			// when CLIENT_GET returns.
			getNetWorker().clientGet(user.getToken(), user.getId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the default avatar's pixel size and passes it as the requested size of the loaded
	 * image; for a 120×120 default, the avatar is requested at 120×120.
	 */
	private void initUserInfor() {
		Bitmap mBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.default_avatar)).getBitmap();
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		XtomImageTask.Size size = new XtomImageTask.Size(width, height);
		URL url;
		try {
			url = new URL(user.getAvatar());
			imageWorker.loadImage(new BaseImageTask(avatarImageView, url,
					this, size, "2"));
		} catch (MalformedURLException e) {
			// If the avatar string is not a valid URL, no load is started and the default drawable
			// is set as the view's background instead.
			avatarImageView.setBackgroundResource(R.drawable.default_avatar);
		}
		nickname.setText(user.getNickname());
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取信息失败");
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
		layout_empty = (LinearLayout) findViewById(R.id.layout);
		text_login = (TextView) findViewById(R.id.textview);
		layout = (ScrollView) findViewById(R.id.layout3);
		avatarImageView = (ImageView) findViewById(R.id.imageview);
		nickname = (TextView) findViewById(R.id.textview_0);
		tel = (TextView) findViewById(R.id.tel);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		fahuo = (TextView) findViewById(R.id.fahuo);
		daiqiang = (LinearLayout) findViewById(R.id.daiqiang);
		yiqiang = (LinearLayout) findViewById(R.id.yiqiang);
		peisong = (LinearLayout) findViewById(R.id.peisong);
		yiwan = (LinearLayout) findViewById(R.id.yiwan);
		applyexpress = (Button) findViewById(R.id.applyexpress);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		qiangdan = (TextView) findViewById(R.id.qiangdan);
		fahuodan = (TextView) findViewById(R.id.fahuodan);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		// The title is set here but hidden again once CLIENT_INFO succeeds.
		title.setText("人人快递");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The phone number is read once for display, and the click handler reads it again, so the
		// dialog shows the current value.
		String phone = getApplicationContext().getSysInitInfo().getSys_delivery_phone();
		tel.setText(phone);
		tel.setOnClickListener(new View.OnClickListener() {
			// The dialog is built on the first tap and reused afterwards; later taps only replace
			// its text before showing it.
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				String phone = getApplicationContext().getSysInitInfo().getSys_delivery_phone();
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}
			
			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		
		// All of these views share one listener type that dispatches on view id, so a view added
		// here needs a matching case below.
		setListener(text_login);
		setListener(avatarImageView);
		setListener(applyexpress);
		setListener(fahuo);
		setListener(fahuodan);
		setListener(daiqiang);
		setListener(yiqiang);
		setListener(peisong);
		setListener(yiwan);
		setListener(qiangdan);
	}

	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageview://用户头像
					// The large-picture screen receives a one-item list holding the avatar URL and
					// starts at position 0.
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(user.getAvatar());
					Intent it = new Intent(mContext, ShowLargePicActivity.class);
					it.putExtra("imagelist", urlList);
					it.putExtra("position", 0);
					startActivity(it);
					break;
				case R.id.textview://点击登录
					it = new Intent(mContext, LoginActivity.class);
					startActivity(it);
					break;
				case R.id.fahuo://发货
					it = new Intent(mContext, FahuoOrderActivity.class);
					startActivity(it);
					break;
				// The four order tabs open the same list screen with status 0, 1, 2 or 3, while
				// fahuo and fahuodan open it without any status extra.
				case R.id.daiqiang://待抢单
					it = new Intent(mContext, FahuoOrderActivity.class);
					it.putExtra("status", 0);
					startActivity(it);
					break;
				case R.id.yiqiang://抢到单的订单
					it = new Intent(mContext, FahuoOrderActivity.class);
					it.putExtra("status", 1);
					startActivity(it);
					break;
				case R.id.peisong://配送中的订单
					it = new Intent(mContext, FahuoOrderActivity.class);
					it.putExtra("status", 2);
					startActivity(it);
					break;
				case R.id.yiwan://已完成的订单
					it = new Intent(mContext, FahuoOrderActivity.class);
					it.putExtra("status", 3);
					startActivity(it);
					break;
				case R.id.applyexpress://申请人人快递
					it = new Intent(mContext, ApplyKuaidiActivity.class);
					startActivity(it);
					break;
				case R.id.qiangdan://抢单
					it = new Intent(mContext, YiQiangOrderActivity.class);
					startActivity(it);
					break;
				case R.id.fahuodan://发货单
					it = new Intent(mContext, FahuoOrderActivity.class);
					startActivity(it);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * The left button only closes the dialog; the right one closes it and starts ACTION_CALL with
	 * a "tel:" URI, which dials directly and needs the CALL_PHONE permission.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = getApplicationContext().getSysInitInfo().getSys_delivery_phone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			mContext.startActivity(intent);
		}
	}
}
