/*
 * Shows two swipeable pages of 人人快递 orders under two tab labels. The optional status extra picks
 * the title and becomes the filter string handed to both pages. Tapping a tab moves the pager, and
 * swiping recolours the tabs through selectTab, so labels and pages stay in step. The network
 * callbacks here are empty because each page fetches its own data.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.RenrenOrderPagerAdapter;

/**
 * 人人快递 orders: a page of those the user sent (keytype "1") and one of those the user
 * delivers (keytype "2"), both of the "status" asked (0 waiting, 1 grabbed, 2 on its way,
 * 3 done), or of every status without it. Each page loads and acts through its own worker.
 */
public class FahuoOrderActivity extends BaseActivity {
	/**
	 * Indexed by status, so any status passed in must be below 4.
	 */
	private static final String[] TITLES = { "待抢单", "已抢单", "配送中", "已完成" };
	private ImageButton left;
	private TextView title;
	private TextView[] tabs = new TextView[2];
	private ViewPager viewPager;
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fahuoorder);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		// -1 when the extra is absent, which setListener treats as no status filter.
		status = mIntent.getIntExtra("status", -1);
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		tabs[0] = (TextView) findViewById(R.id.textview_0);
		tabs[1] = (TextView) findViewById(R.id.textview_1);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void setListener() {
		title.setText(status < 0 ? "我的订单" : TITLES[status]);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A negative status becomes an empty filter; for example, status 2 gives the filter "2" to
		// both pages.
		String filter = status < 0 ? "" : String.valueOf(status);
		ArrayList<RenrenOrderPagerAdapter.Params> params = new ArrayList<RenrenOrderPagerAdapter.Params>();
		// Page 0 takes keytype "1" and page 1 takes keytype "2", matching the order of the tabs
		// array.
		params.add(new RenrenOrderPagerAdapter.Params(filter, "1"));
		params.add(new RenrenOrderPagerAdapter.Params(filter, "2"));
		viewPager.setAdapter(new RenrenOrderPagerAdapter(this, params));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local because the listener below must capture a fixed value, not
			// the changing loop variable.
			final int page = i;
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
		// Colours the first tab at start, since the pager opens on page 0 and no page-change event
		// fires for that first page.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// Only the tab at position gets main_p; every other tab goes back to word_grey.
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.main_p : R.color.word_grey));
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
