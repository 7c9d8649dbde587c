/*
 * Shows one delivery that the current user posted and that no courier has yet taken, and lets that
 * user cancel it. onCreate asks for the delivery named by the "id" extra, and
 * callBackForServerSuccess hands the first returned delivery to setData to fill the fields. The
 * cancel button opens a confirm popup whose yes button sends DELIVERY_CANCEL. All three net
 * callbacks switch on the request type, so the get and the cancel each have their own progress
 * text, outcome and failure message.
 */
package com.welvatro.qcg.activity;

import java.net.MalformedURLException;
import java.net.URL;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.Delivery;

import xtom.frame.image.load.XtomImageTask;

/** 发单人看的待抢单: the delivery that no courier has grabbed yet, which the sender may cancel. */
public class RenrenOrderDetailFa0Activity extends BaseActivity {
	private ImageButton left;
	private Button right, cancel;
	private ImageView imageview;
	private TextView title, quhuo, fawang, yunfei, name, type, statu, value, count, time1, time2, kg, name1, name2,
			tel1, tel2, content, text_paytype;
	private String id;
	/**
	 * The popup is held so that opening it again dismisses the one already shown before a new one
	 * is built.
	 */
	private PopupWindow mWindow_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_renrenorderdetail_fa1);
		super.onCreate(savedInstanceState);
		// The detail is requested as soon as the screen is built, with the login token and the
		// delivery id.
		getNetWorker().deliveryGet(getLoginUser().getToken(), id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DELIVERY_CANCEL:
			showProgressDialog("正在取消订单...");
			break;
		case DELIVERY_GET:
			showProgressDialog("正在获取订单详情...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DELIVERY_CANCEL:
			// A cancelled delivery has nothing left to show, so the screen closes.
			finish();
			break;
		case DELIVERY_GET:
			// Only the first delivery in the result is shown, so the result must hold at least
			// one.
			setData(((HemaArrayResult<Delivery>) baseResult).getObjects().get(0));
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
		// The count is shown with a leading plus, so a num of "3" reads "+3".
		count.setText("+" + infor.getNum());
		time1.setText(infor.getDelivery_time());
		time2.setText(infor.getDeadline());
		kg.setText(infor.getWeight());
		name1.setText(infor.getSendname());
		name2.setText(infor.getConsignee());
		tel1.setText(infor.getSendphone());
		tel2.setText(infor.getConsignee_phone());
		content.setText(infor.getContent());
		// A URL string that cannot be parsed falls back to the default image instead of being
		// loaded.
		try {
			imageWorker.loadImage(new XtomImageTask(imageview, new URL(infor.getImgurl()), mContext));
		} catch (MalformedURLException e) {
			imageview.setImageResource(R.drawable.default_image);
		}
		// Pay type "1" hides the pay-type line; any other value, null included, shows it.
		text_paytype.setVisibility("1".equals(infor.getDelivery_paytype()) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DELIVERY_CANCEL:
			showTextDialog("取消订单失败");
			break;
		case DELIVERY_GET:
			showTextDialog("获取详情失败");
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
		tel1 = (TextView) findViewById(R.id.tel1);
		tel2 = (TextView) findViewById(R.id.tel2);
		content = (TextView) findViewById(R.id.content);
		cancel = (Button) findViewById(R.id.cancel);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		// The status is set once as fixed text and is not taken from the delivery's data.
		statu.setText("待抢单");
		right.setVisibility(View.GONE);
		// No courier yet: no courier's row and no chat.
		findViewById(R.id.deliveryman).setVisibility(View.GONE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				askCancel();
			}
		});
	}

	private void askCancel() {
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// With a background drawable set, a focusable PopupWindow closes on a touch outside it or
		// on the back key.
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_content, null);
		((TextView) viewGroup.findViewById(R.id.textview)).setText("确定取消当前订单？");
		mWindow_exit.setContentView(viewGroup);
		// The popup fills the screen and is centred, so the question covers the whole detail view.
		mWindow_exit.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
		viewGroup.findViewById(R.id.textview_0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The no button only closes the popup.
				mWindow_exit.dismiss();
			}
		});
		viewGroup.findViewById(R.id.textview_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
				// The popup is dismissed before sending, so it is gone when the cancel's progress
				// dialog appears.
				getNetWorker().deliveryCancel(getLoginUser().getToken(), id);
			}
		});
	}
}
