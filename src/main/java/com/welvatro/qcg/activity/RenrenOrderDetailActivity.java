/*
 * Shows the details of one delivery order and lets a logged-in courier grab it. The order id comes
 * from the intent extra "id". init then either shows a login prompt or requests the order with
 * DELIVERY_GET. The network callbacks open and close a progress dialog around that request and
 * pass the first returned Delivery to setData to fill the views. Tapping the grab image sends a
 * RUSH request for the same id, and each outcome of either request is reported in a text dialog.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 人人快递订单详情界面
 */
public class RenrenOrderDetailActivity extends BaseActivity {

	private ImageButton left;
	private Button right;
	private TextView title;
	// 未登录界面
	private LinearLayout layout_empty;
	private TextView text_login;
	// 已登录界面
	private ScrollView layout;
	private TextView quhuo;
	private TextView fawang;
	private TextView yunfei;
	private ImageView imageview;
	private TextView text_paytype;
	private TextView name;
	private TextView type;
	private TextView value;
	private TextView count;
	/**
	 * Image that acts as the grab button; it sits inside the logged-in layout.
	 */
	private ImageView qiangdan;
	private TextView time;
	private TextView kg;
	private TextView content;

	private String id;// 订单id
	private Delivery infor;// 快递信息
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_renrenorderdetail);
		super.onCreate(savedInstanceState);
		// init runs after the layout is set because it reads the view fields and the order id, so
		// findView and getExras must already have filled them.
		init();
	}

	private void init() {
		user = hm_QcgApplication.getInstance().getLoginUser();
		// With no logged-in user the detail layout and the side title buttons are hidden, no
		// request is sent, and only the login prompt stays visible.
		if (user == null) {
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);
		} else {
			layout_empty.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			// The token and order id are sent together, and the reply comes back through
			// callBackForServerSuccess under DELIVERY_GET.
			getNetWorker().deliveryGet(user.getToken(), id);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			// The progress dialog applies only to the detail fetch, and callAfterDataBack closes
			// it; a RUSH request gets no dialog.
			showProgressDialog("正在获取订单详情...");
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
		case DELIVERY_GET:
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
		case DELIVERY_GET:
			HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
			// Only the first Delivery in the result is used, so the reply is expected to hold at
			// least one object.
			infor = sResult.getObjects().get(0);
			setData(infor);
			break;
		case RUSH:
			showTextDialog("抢单成功！");
			break;
		default:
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
		// The quantity is shown with a leading plus sign, so a count of 3 appears as "+3".
		count.setText("+" + infor.getNum());
		time.setText(infor.getDelivery_time());
		kg.setText(infor.getWeight());
		content.setText(infor.getContent());
		URL url;
		try {
			// The image is loaded only when the image address parses as a URL; a malformed address
			// shows the default image instead.
			url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageview, url, mContext));
		} catch (MalformedURLException e) {
			imageview.setImageResource(R.drawable.default_image);
		}
		// Only the pay type "1" hides the pay-type label; any other value, including null, shows
		// it, because the constant string is the receiver of equals.
		if ("1".equals(infor.getDelivery_paytype())) {
			text_paytype.setVisibility(View.GONE);
		} else {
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
			// The server's own message is shown for a failed detail fetch.
			showTextDialog(baseResult.getMsg());
			break;
		case RUSH:
			// A failed grab shows the server's message in the same way.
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
		case DELIVERY_GET:
			// For transport failures failedType is not inspected; each request shows one fixed
			// message.
			showTextDialog("获取详情失败");
			break;
		case RUSH:
			showTextDialog("抢单失败！");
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

		layout_empty = (LinearLayout) findViewById(R.id.nologin);
		text_login = (TextView) findViewById(R.id.textview);

		layout = (ScrollView) findViewById(R.id.login);
		quhuo = (TextView) findViewById(R.id.quhuo);
		fawang = (TextView) findViewById(R.id.fawang);
		yunfei = (TextView) findViewById(R.id.yunfei);
		imageview = (ImageView) findViewById(R.id.imageview);
		text_paytype = (TextView) findViewById(R.id.paytype1);
		name = (TextView) findViewById(R.id.textview_0);
		type = (TextView) findViewById(R.id.type);
		value = (TextView) findViewById(R.id.textview_1);
		count = (TextView) findViewById(R.id.count);
		qiangdan = (ImageView) findViewById(R.id.imageview_0);
		time = (TextView) findViewById(R.id.time);
		kg = (TextView) findViewById(R.id.kg);
		content = (TextView) findViewById(R.id.content);
	}

	@Override
	protected void getExras() {
		// This id is used by both the detail request and the grab request.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button is hidden here regardless of login state.
		right.setVisibility(View.GONE);
		qiangdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only users whose role is "1" may send a grab request, and everyone else gets a
				// toast. user is non-null here because this image is visible only in the logged-in
				// layout.
				if (user.getRole().equals("1")) {
					getNetWorker().rush(user.getToken(), id);
				} else {
					XtomToastUtil.showShortToast(mContext, "您还不是快递员");
				}
			}
		});
		text_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the login screen from the not-logged-in prompt.
				Intent it = new Intent(RenrenOrderDetailActivity.this,
						LoginActivity.class);
				startActivity(it);
			}
		});
	}
}
