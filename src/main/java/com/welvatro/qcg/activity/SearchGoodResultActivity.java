/*
 * Lists search results page by page in one of two modes, shops or goods, fixed by the "type"
 * extra; each mode has its own request and its own list. getList sends the request for the current
 * page field, and the refresh and load-more listeners set that field before calling it.
 * callBackForServerSuccess reads the page back from the request's params and passes it to the
 * generic fill method for the list in use. The adapter is made on the first reply and only
 * notified after that, and the failure callbacks undo a failed load more so it can be retried.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.GoodsAdapter;
import com.welvatro.qcg.adapter.ShopAdapter;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ShopDetailInfor;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 搜索结果: what holds the keyword "keyid", of the type "typeid" searched from, in the district
 * browsed. A food type's search ("type" "1") lists shops, as its category screen does; any
 * other lists goods.
 */
public class SearchGoodResultActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private HemaAdapter adapter;

	private String keyid;
	private String typeid;
	private String type;
	private ArrayList<ShopDetailInfor> shops = new ArrayList<ShopDetailInfor>();
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	/**
	 * Zero-based page to ask for next; refresh resets it to 0 and load more raises it before the
	 * request.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchresult);
		super.onCreate(savedInstanceState);
		title.setText(keyid);
		getList();
	}

	private boolean isShops() {
		return "1".equals(type);
	}

	private void getList() {
		if (isShops()) {
			// A shop search also works when logged out, sending an empty token.
			String token = getLoginUser() == null ? "" : getLoginUser().getToken();
			getNetWorker().merchantList(token, typeid, getDistrictName(), "1", "2", keyid, page);
		} else {
			getNetWorker().blogList(typeid, getDistrictName(), "", "1", "2", keyid, "不限", page);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// The first reply, good or not, swaps the loading spinner for the list.
		layout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// The page is taken from the request's own params, so the reply is placed by the page it
		// asked for.
		String page = netTask.getParams().get("page");
		if (isShops()) {
			fill(shops, ((HemaPageArrayResult<ShopDetailInfor>) baseResult).getObjects(), page);
		} else {
			fill(goods, ((HemaPageArrayResult<GoodsInfor>) baseResult).getObjects(), page);
		}
		if (adapter == null) {
			// Shops get an adapter that is also given the saved "lng" and "lat" values. The mode
			// never changes, so the adapter made here fits every later reply.
			adapter = isShops() ? new ShopAdapter(mContext, shops, XtomSharedPreferencesUtil.get(mContext, "lng"),
					XtomSharedPreferencesUtil.get(mContext, "lat")) : new GoodsAdapter(mContext, goods);
			adapter.setEmptyString("抱歉，没有找到相关信息");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** Page "0" replaces the list, a later page adds to it; an empty later page is the end. */
	private <T> void fill(ArrayList<T> list, ArrayList<T> got, String page) {
		// A reply for page 0 comes from the first load or from a pull to refresh.
		if ("0".equals(page)) {
			layout.refreshSuccess();
			list.clear();
			list.addAll(got);
			// Load more stays on only after a full page: with a page size of 20, 20 results allow
			// it and 12 turn it off.
			layout.setLoadmoreable(got.size() >= getApplicationContext().getSysInitInfo().getSys_pagesize());
		} else {
			layout.loadmoreSuccess();
			if (got.size() > 0) {
				list.addAll(got);
			} else {
				layout.setLoadmoreable(false);
				XtomToastUtil.showShortToast(mContext, "已经到最后啦");
			}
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
		showTextDialog("获取数据失败啦");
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
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		keyid = mIntent.getStringExtra("keyid");
		typeid = mIntent.getStringExtra("typeid");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh goes back to the first page, and fill then replaces the whole list.
				page = 0;
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getList();
			}
		});
	}
}
