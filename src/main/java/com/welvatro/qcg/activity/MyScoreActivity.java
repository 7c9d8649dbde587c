/*
 * Shows the user's score, taken from the intent, above its paged history from scoreList. onCreate
 * asks for the first page; refresh resets the page counter to 0 and load more raises it. Each
 * success replaces or extends the list that the adapter was given once in onCreate. Failures close
 * the refresh or load more, and a failed load more rolls the raised page back.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.ScoreAdapter;
import com.welvatro.qcg.module.Score;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的积分: the score ("score") and its history (SCORE_LIST), a page at a time.
 */
public class MyScoreActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private TextView text_score;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;

	/**
	 * Score handed in by the caller. It is shown as given and never refreshed here, with "0" when
	 * isNull holds.
	 */
	private String score;
	/**
	 * Page of the latest request; raised before a load more and lowered when that load more fails.
	 */
	private int page = 0;
	private ArrayList<Score> scores = new ArrayList<Score>();
	private ScoreAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myscore);
		super.onCreate(savedInstanceState);
		// The adapter holds this same list object, so later answers only change its contents and
		// notify the adapter.
		adapter = new ScoreAdapter(mContext, scores);
		adapter.setEmptyString("暂无积分明细");
		listView.setAdapter(adapter);
		// The first request goes out with page still 0, so its answer takes the replacing branch.
		getNetWorker().scoreList(getLoginUser().getToken(), page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ArrayList<Score> objects = ((HemaPageArrayResult<Score>) baseResult).getObjects();
		// Page "0" replaces the list, a later page adds to it; a short page is the last.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshSuccess();
			scores.clear();
		} else {
			layout.loadmoreSuccess();
		}
		scores.addAll(objects);
		// With a page size of 10, a page of 10 scores keeps load more on and a page of 6 turns it
		// off; an empty later page also turns it off.
		layout.setLoadmoreable(objects.size() >= getApplicationContext().getSysInitInfo().getSys_pagesize());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		super.callBackForServerFailed(netTask, baseResult);
		// A refused list ends its refresh or load more as a failed one does.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			// Undoes the raise made in onStartLoadmore, so the next load more asks for the same
			// page.
			page--;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取积分明细失败");
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			// The page raised for the failed request goes back, so the next load more asks for it again.
			page--;
		}
	}

	@Override
	protected void getExras() {
		score = mIntent.getStringExtra("score");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		text_score = (TextView) findViewById(R.id.textview_0);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText("我的积分");
		text_score.setText(isNull(score) ? "0" : score);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				// Refresh asks for page 0, whose answer clears the list before the new items go
				// in.
				getNetWorker().scoreList(getLoginUser().getToken(), page);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				// Raised before the request, so the counter names the page being asked for; a
				// failure lowers it again.
				getNetWorker().scoreList(getLoginUser().getToken(), page);
			}
		});
	}
}
