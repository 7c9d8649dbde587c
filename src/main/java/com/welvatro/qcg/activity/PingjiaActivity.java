/*
 * Collects a star rating and a written review and sends them in one request, then closes once the
 * server accepts it. findView gathers the five stars into an array. setListener wires each star to
 * set the level, and wires submit to send that level and the trimmed text with the user's token
 * and the order and goods ids. The net callbacks show progress, success or failure.
 */
package com.welvatro.qcg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 评价: the stars and the words on a goods ("goodid") bought in the order "orderid".
 */
public class PingjiaActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private ImageView[] stars = new ImageView[5];
	private EditText editText;
	private TextView btn_submit;
	private String orderid, goodid;
	/**
	 * Stays 5 until a star is tapped, so a review sent without touching the stars carries level 5.
	 */
	private int level = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pingjia);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在提交...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog("评价成功");
		// Posting on a view delays the finish by 1000 ms on the main thread, so the success dialog
		// stays on screen for about a second before the screen closes.
		title.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Any failed request ends here with the same message, and the screen stays open for
		// another try.
		showTextDialog("提交评价失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		int[] ids = { R.id.imageview_0, R.id.imageview_1, R.id.imageview_2, R.id.imageview_3, R.id.imageview_4 };
		for (int i = 0; i < ids.length; i++) {
			stars[i] = (ImageView) findViewById(ids[i]);
		}
		editText = (EditText) findViewById(R.id.edittext);
		btn_submit = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		orderid = mIntent.getStringExtra("orderid");
		goodid = mIntent.getStringExtra("goodid");
	}

	@Override
	protected void setListener() {
		title.setText("评价");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < stars.length; i++) {
			// The index is copied into a final local for the listener, so tapping the third star
			// (i = 2) sets level 3.
			final int count = i + 1;
			stars[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					level = count;
					BaseUtil.transScore(stars[0], stars[1], stars[2], stars[3], stars[4], level);
				}
			});
		}
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString().trim();
				// Text that is empty after trimming sends nothing and only shows a toast.
				if (isNull(content)) {
					XtomToastUtil.showShortToast(mContext, "请输入评价内容");
				} else {
					getNetWorker().replyAdd(getLoginUser().getToken(), "2", goodid, orderid, String.valueOf(level),
							content);
				}
			}
		});
	}
}
