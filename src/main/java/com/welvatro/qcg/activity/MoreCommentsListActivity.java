/*
 * Lists the replies of one goods or shop, a page at a time. onCreate asks replyList for page 0
 * with the id and keytype from the intent, and pull-to-refresh or load more change the page
 * counter and ask again. Each success either replaces the list (page "0") or appends to it. The
 * adapter is built on the first success so it can take goodlevel and the root view. Failed load
 * mores roll the counter back so a retry asks for the same page.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;
import xtom.frame.util.XtomToastUtil;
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
import com.welvatro.qcg.adapter.ReplyAdapter;
import com.welvatro.qcg.module.Reply;

/**
 * 用户评价: every reply of a goods (keytype "2") or a shop (keytype "1"), a page at a time, under
 * the overall stars.
 */
public class MoreCommentsListActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private View rootview;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private ReplyAdapter adapter;
	private ArrayList<Reply> replys = new ArrayList<Reply>();
	private String id, keytype, goodlevel;
	/**
	 * Page of the next or pending request. 0 is the first page; load more raises it and a failed
	 * load more lowers it again.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_morecomments);
		super.onCreate(savedInstanceState);
		// The first page is fetched as soon as the screen opens, with page still 0.
		getReplyList();
	}

	private void getReplyList() {
		getNetWorker().replyList(keytype, id, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Swaps the loading spinner for the list once an answer arrives.
		progressBar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ArrayList<Reply> list = ((HemaPageArrayResult<Reply>) baseResult).getObjects();
		// The request's own page parameter decides the branch, not the current counter, which a
		// later load more may already have raised.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshSuccess();
			replys.clear();
			replys.addAll(list);
			// A full first page leaves load more on: with a page size of 20, 20 replies allow it
			// and 12 do not.
			layout.setLoadmoreable(list.size() >= getApplicationContext().getSysInitInfo().getSys_pagesize());
		} else {
			layout.loadmoreSuccess();
			// A later page keeps load more on until one comes back empty; that empty page turns
			// load more off and shows a toast.
			if (list.size() > 0) {
				replys.addAll(list);
			} else {
				layout.setLoadmoreable(false);
				XtomToastUtil.showShortToast(mContext, "已经到最后啦");
			}
		}
		// Built lazily on the first success. After that the same list object is kept and the
		// adapter is only told to redraw.
		if (adapter == null) {
			adapter = new ReplyAdapter(mContext, replys, listView, rootview, goodlevel);
			adapter.setEmptyString("暂无评价");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		super.callBackForServerFailed(netTask, baseResult);
		// A refused list ends its refresh or load more as a failed one does.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			page--;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取评论列表失败");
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
		title = (TextView) findViewById(R.id.title_text);
		rootview = findViewById(R.id.rootview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		keytype = mIntent.getStringExtra("keytype");
		goodlevel = mIntent.getStringExtra("goodlevel");
	}

	@Override
	protected void setListener() {
		title.setText("用户评价");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getReplyList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getReplyList();
			}
		});
	}
}
