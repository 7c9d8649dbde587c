/*
 * Lets the user pick a refund reason from a server-supplied list shown in a centered popup, add a
 * free-text note, and submit the request for the order whose id comes from the launching intent.
 * While no reasons are held, tapping the reason field requests them (CANCEL_REASON) and the popup
 * opens when they arrive; after that, taps toggle the popup using the held list. Picking a slot
 * stores its text in content, which must be non-empty before submit sends ACCOUNT_CANCEL with the
 * login token, order id, reason and note. The network hooks show and clear a progress dialog
 * around each request and report success or failure. isShow and the arrow icon on the reason field
 * track the popup's open state.
 */
package com.welvatro.qcg.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.CancelReasonInfor;
import com.welvatro.qcg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 申请退货原因
 *
 */
public class OrderCancelReasonActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button right;
	private TextView text_content, btn_submit;// 原因
	private EditText editText;// 备注
	/**
	 * Starts empty so the first tap on the reason field triggers a fetch. It is replaced by the
	 * server result, which the tap handler checks for both null and empty before fetching again.
	 */
	private ArrayList<CancelReasonInfor> infors = new ArrayList<CancelReasonInfor>();
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private TextView send_reason_0, send_reason_1, send_reason_2, send_cancel;
	/**
	 * Set true by showPopWindow and false by the close paths in this class (field toggle, cancel
	 * slot, reason slot).
	 */
	private boolean isShow = false;
	/**
	 * content stays empty until a reason slot is picked, and submit refuses while it is empty. id
	 * is read from the intent extra "id".
	 */
	private String content = "", beizhu = "", id;// {id@String@订单ID}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ordercancelreason);
		super.onCreate(savedInstanceState);
	}

	private void getReasonList() {
		getNetWorker().cancelReason();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the two requests made here get a progress message; any other request kind is
		// ignored, and callAfterDataBack clears the dialog for the same two.
		switch (information) {
		case ACCOUNT_CANCEL:
			showProgressDialog("正在提交...");
			break;
		case CANCEL_REASON:
			showProgressDialog("正在获取...");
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
		case ACCOUNT_CANCEL:
			cancelProgressDialog();
			break;
		case CANCEL_REASON:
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
		case ACCOUNT_CANCEL:
			showTextDialog("提交申请成功");
			// Closing waits 1000 ms, posted through the title view's handler, so the success
			// dialog stays on screen for that second before the activity finishes.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case CANCEL_REASON:
			// The CANCEL_REASON reply is cast to an array result of reasons. The popup opens right
			// away and the field's arrow switches to the open icon.
			HemaArrayResult<CancelReasonInfor> cResult = (HemaArrayResult<CancelReasonInfor>) baseResult;
			infors = cResult.getObjects();
			showPopWindow();
			text_content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_pay_open, 0);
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
		case ACCOUNT_CANCEL:
			showTextDialog("提交申请失败");
			break;
		case CANCEL_REASON:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		text_content = (TextView) findViewById(R.id.textview);
		editText = (EditText) findViewById(R.id.edittext);
		btn_submit = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("写明原因");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no reasons held the tap fetches them, and showing waits for the reply.
				// Otherwise it closes an open popup or opens a closed one, flipping the arrow icon
				// each time.
				if (infors == null || infors.size() == 0) {
					getReasonList();// 获取原因列表
				} else {
					if (isShow) {
						isShow = false;
						mWindow.dismiss();
						text_content.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.img_pay_close, 0);
					} else {
						showPopWindow();
						text_content.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.img_pay_open, 0);
					}
				}
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				beizhu = editText.getText().toString();
				// A reason is required but the note may be empty; the note is read on every press,
				// so later edits are picked up.
				if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext, "请选择退款原因");
				} else {
					User user = hm_QcgApplication.getInstance().getLoginUser();
					getNetWorker().accountCancel(user.getToken(), id, content,
							beizhu);
				}
			}
		});
	}

	private void showPopWindow() {
		// Any earlier window is dismissed first so repeated opens do not stack popups. The layout
		// is inflated anew on each call, so slot views and listeners are rebuilt every time.
		if (mWindow != null)
			mWindow.dismiss();
		isShow = true;
		mWindow = new PopupWindow(mContext);
		// Both dimensions fill the parent, so the popup covers the whole screen and its layout is
		// centered with no offset.
		mWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true); // 取得焦点
		// 注意 要是点击外部空白处弹框消息
		// 那么必须给弹框设置一个背景色 不然是不起作用的
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_reason, null);
		send_reason_0 = (TextView) mViewGroup.findViewById(R.id.textview);
		send_reason_1 = (TextView) mViewGroup.findViewById(R.id.textview_0);
		send_reason_2 = (TextView) mViewGroup.findViewById(R.id.textview_1);
		send_cancel = (TextView) mViewGroup.findViewById(R.id.textview_2);
		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
		setPopListener();
	}

	/**
	 * The popup has three reason slots filled from indexes 0 to 2. A slot without a reason is
	 * hidden, and reasons beyond the third are never offered.
	 */
	private void setPopListener() {
		if (infors.size() > 0) {
			send_reason_0.setText(infors.get(0).getContent());
			setListener(send_reason_0, 0);
		} else {
			send_reason_0.setVisibility(View.GONE);
		}
		if (infors.size() > 1) {
			send_reason_1.setText(infors.get(1).getContent());
			setListener(send_reason_1, 1);
		} else {
			send_reason_1.setVisibility(View.GONE);
		}
		if (infors.size() > 2) {
			send_reason_2.setText(infors.get(2).getContent());
			setListener(send_reason_2, 2);
		} else {
			send_reason_2.setVisibility(View.GONE);
		}
		// Cancel closes the popup but leaves any previously chosen reason in content.
		send_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v2) {

				mWindow.dismiss();
				isShow = false;
				text_content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_pay_close, 0);
			}
		});
	}

	/**
	 * position is captured per slot. For example, tapping the second slot copies infors.get(1)'s
	 * text into both content and the reason field, then closes the popup.
	 */
	private void setListener(View view, final int position) {

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
				isShow = false;
				text_content.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_pay_close, 0);
				content = infors.get(position).getContent();
				text_content.setText(infors.get(position).getContent());
			}
		});
	}
}
