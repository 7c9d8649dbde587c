/*
 * Lists the courier's grabbed deliveries with pull-to-refresh and load-more. The page field is
 * shared state: a refresh sets it to 0, and a load more raises it before getList sends the
 * request. Each reply is told apart by the "page" parameter it was sent with. A first page
 * replaces infors and a later page appends to it. The adapter is made on the first successful
 * reply and only notified after that. On failure, ended closes the layout's refresh or load-more
 * state and lowers page after a failed load more.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.RenrenOrderListAdapter;
import com.welvatro.qcg.module.Delivery;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 已抢订单: the deliveries the courier has grabbed (DELIVERY_LIST keytype "2"), paged; a row
 * opens its detail.
 */
public class YiQiangOrderActivity extends BaseActivity {
	private ArrayList<Delivery> infors = new ArrayList<Delivery>();
	private ImageButton left;
	private View right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private RenrenOrderListAdapter adapter;
	/**
	 * Index of the page last asked for, where 0 is the first.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		getList();
	}

	private void getList() {
		// Reads the current page, so every caller sets page before calling this.
		getNetWorker().deliveryList(getLoginUser().getToken(), "", "", "", "2", page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Swaps the progress bar for the list once a reply is back.
		progressBar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ArrayList<Delivery> newInfors = ((HemaPageArrayResult<Delivery>) baseResult).getObjects();
		// The page is read from the request's own parameters, not from the field, because page may
		// have moved since the request left. For example, with a system page size of 20, a first
		// page of 20 rows keeps load more on, while 15 rows turns it off.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshSuccess();
			infors.clear();
			infors.addAll(newInfors);
			layout.setLoadmoreable(newInfors.size() >= getApplicationContext().getSysInitInfo().getSys_pagesize());
		} else {
			layout.loadmoreSuccess();
			if (newInfors.size() > 0) {
				infors.addAll(newInfors);
			} else {
				// An empty later page marks the end, so load more is switched off and a toast says
				// so. page keeps its raised value.
				layout.setLoadmoreable(false);
				XtomToastUtil.showShortToast(mContext, "已经到最后啦");
			}
		}
		// The adapter holds infors itself, so later replies only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new RenrenOrderListAdapter(mContext, infors);
			adapter.setEmptyString("您还没有抢到订单");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
		ended(netTask);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
		ended(netTask);
	}

	private void ended(HemaNetTask netTask) {
		// Which state to end depends on the page the failed request asked for, not on the current
		// field.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			// The page raised for the failed request goes back, so the next load more asks for it again.
			page--;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("已抢订单");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Raised before the request goes out, so getList asks for the next page.
				page++;
				getList();
			}
		});
	}
}
