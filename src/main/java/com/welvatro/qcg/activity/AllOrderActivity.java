/*
 * Lists the user's order types as rows of text, each opening OrderListActivity for its type.
 * onCreate asks the service for the types. The network callbacks then hide the spinner and build
 * one tappable row per type, or show a dialog when the request fails.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.TypeInfor;

/**
 * 我的订单: the order types, each opening the list of the user's orders of that type.
 */
public class AllOrderActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private ProgressBar progressBar;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because the views that findView looks up must
		// already exist when the base class sets up the screen.
		setContentView(R.layout.activity_allorder);
		super.onCreate(savedInstanceState);
		// The answer arrives in callBackForServerSuccess or callBackForGetDataFailed.
		getNetWorker().accountTypeList();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Runs after success and after failure alike, so the spinner never stays on screen.
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// One row is added per type. An empty list leaves the layout blank, with no empty-state
		// text.
		for (TypeInfor type : ((HemaArrayResult<TypeInfor>) baseResult).getObjects()) {
			// Not attached at inflation (false), so the row can be filled in first and then added
			// by addView below.
			TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.listitem_district, layout, false);
			row.setText(type.getName());
			// The type rides on the view's tag, so the click handler reads it back from the view
			// it receives.
			row.setTag(type);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TypeInfor type = (TypeInfor) v.getTag();
					Intent it = new Intent(mContext, OrderListActivity.class);
					// OrderListActivity gets the type's id for its request and its name,
					// presumably for display.
					it.putExtra("id", type.getId());
					it.putExtra("name", type.getName());
					startActivity(it);
				}
			});
			layout.addView(row);
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (LinearLayout) findViewById(R.id.linearlayout);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("我的订单");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
