/*
 * Shows one scrollable, refreshable list of deliveries per ViewPager page, each page filtered by
 * the status and keytype in its Params entry. instantiateItem inflates a page once and gives it
 * its own BaseNetWorker. An OnTaskExecuteListener bound to that page's views handles every result
 * from that worker, and an OnStartListener sends deliveryList requests with a page counter.
 * setPrimaryItem starts the first refresh the first time a page becomes primary. The same worker
 * is handed to the list adapter, and cancel, remove and distribute results on it take the
 * adapter's current delivery out of the page's list.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseNetTaskExecuteListener;
import com.welvatro.qcg.BaseNetWorker;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class RenrenOrderPagerAdapter extends PagerAdapter {
	/**
	 * Holds the same object as mActivity, kept as a plain Context for the listeners' constructors.
	 */
	private Context mContext;
	/**
	 * Params of the page most recently made primary.
	 */
	private Params currParams;
	private BaseActivity mActivity;
	private ArrayList<Params> paramsList;

	public RenrenOrderPagerAdapter(BaseActivity mActivity, ArrayList<Params> paramsList) {
		super();
		this.mContext = mActivity;
		this.mActivity = mActivity;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		// A null list gives a pager with zero pages.
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the page key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// setPrimaryItem runs again on each page settle, so the flag below limits the automatic
		// refresh to once per Params.
		currParams = paramsList.get(position);
		View view = (View) object;
		if (currParams.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			// Calls the start listener directly, which sends the page-0 deliveryList request, e.g.
			// the first time page 1 is shown.
			layout.getOnStartListener().onStartRefresh(layout);
			currParams.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are never destroyed, so an already added child is reused
		View view = container.getChildAt(position);
		if (view == null) {
			// Inflated without a parent; the view is attached by the addView call below.
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);

			// One worker per page, so each response reaches only the listener that owns that
			// page's views.
			HemaNetWorker netWorker = new BaseNetWorker(mActivity);
			netWorker
					.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext, view,params));
			view.setTag(netWorker);
			layout.setOnStartListener(new OnStartListener(params, netWorker, view));
			container.addView(view);

		}
		return view;
	}


	/**
	 * Per-page filter plus a flag, true until setPrimaryItem first triggers the refresh; status
	 * and keytype go unchanged into every deliveryList call.
	 */
	public static class Params extends XtomObject {
		boolean isFirstSetPrimary = true;
		String status;
		String keytype;

		public Params(String status, String keytype) {
			super();
			this.status = status;
			this.keytype = keytype;
		}
	}

	private class OnStartListener implements
			XtomRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		/**
		 * Zero-based page number: refresh resets it to 0, load more raises it, and the failure
		 * handlers in OnTaskExecuteListener lower it again.
		 */
		private Integer current_page = 0;
		private BaseNetWorker netWorker;

		private OnStartListener(Params params, HemaNetWorker worker, View v) {
			super();
			this.params = params;
			this.netWorker = (BaseNetWorker) worker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			current_page = 0;
			User user = hm_QcgApplication.getInstance().getLoginUser();
			// The request's page parameter is what onServerSuccess compares with "0" to tell a
			// refresh from a load more.
			netWorker.deliveryList(user.getToken(), "", "", this.params.status, this.params.keytype,
					this.current_page);
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Raised before the request. After a refresh the first load more asks for page 1; if
			// that fails the counter drops back to 0, so the next load more asks for page 1 again.
			current_page += 1;
			User user = hm_QcgApplication.getInstance().getLoginUser();
			netWorker.deliveryList(user.getToken(), "", "", this.params.status, this.params.keytype,
					this.current_page);

		}

	}

	private class OnTaskExecuteListener extends BaseNetTaskExecuteListener {
		/**
		 * This list object is handed to RenrenOrder2Adapter and is cleared and refilled in place,
		 * never replaced.
		 */
		private ArrayList<Delivery> deliveries = new ArrayList<Delivery>();
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private Params params;
		private XtomListView listView;
		/**
		 * Created lazily by freshData, on the first list result or on a failed refresh.
		 */
		private RenrenOrder2Adapter orderAdapter;

		private OnTaskExecuteListener(Context mContext, View v, Params params) {
			super(mContext);
			this.layout = (XtomRefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			this.progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			this.listView = (XtomListView) layout.findViewById(R.id.listview);
			this.params = params;
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case DELIVERY_CANCEL:
				mActivity.showProgressDialog("正在取消订单...");
				break;
			case ACCOUNT_REMOVE:
				mActivity.showProgressDialog("正在删除...");
				break;
			case DISTRIBUTE:
				mActivity.showProgressDialog("开始配送...");
				break;
			default:
				break;
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();

			switch (information) {
			case DELIVERY_LIST:
				// The first list reply swaps the progress bar for the list; later calls repeat
				// this harmlessly.
				this.progressBar.setVisibility(View.GONE);
				this.layout.setVisibility(View.VISIBLE);
				break;
			case DELIVERY_CANCEL:
				mActivity.cancelProgressDialog();
				break;
			case ACCOUNT_REMOVE:
				mActivity.cancelProgressDialog();
				break;
			case DISTRIBUTE:
				mActivity.cancelProgressDialog();
				break;
			default:
				break;
			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case DELIVERY_LIST:
				String page = netTask.getParams().get("page");

				HemaPageArrayResult<Delivery> nResult = (HemaPageArrayResult<Delivery>) baseResult;
				ArrayList<Delivery> deliveries = nResult.getObjects();
				// A refresh replaces the whole list, and load more stays on only for a full page,
				// e.g. with a page size of 10, 7 results turn it off and 10 leave it on.
				if ("0".equals(page)) {
					this.layout.refreshSuccess();
					this.deliveries.clear();
					this.deliveries.addAll(deliveries);
					int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo()
							.getSys_pagesize();
					if (deliveries.size() < sysPagesize) {
						this.layout.setLoadmoreable(false);
					} else {
						this.layout.setLoadmoreable(true);
					}
				} else {
					// A load more appends its results, and an empty page turns further loading off
					// and shows a toast.
					this.layout.loadmoreSuccess();

					if (deliveries.size() > 0) {
						this.deliveries.addAll(deliveries);
					} else {
						this.layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mActivity, "已经到最后啦");

					}
				}
				// Runs for both refresh and load more so the list view redraws with the merged
				// data.
				freshData(netWorker);
				break;
			case DELIVERY_CANCEL:
				// The adapter's delivery is the item the action was taken on; it is taken out of
				// this page's list once the server confirms.
				this.deliveries.remove(orderAdapter.delivery);
				orderAdapter.notifyDataSetChanged();
				break;
			case ACCOUNT_REMOVE:
				this.deliveries.remove(orderAdapter.delivery);
				orderAdapter.notifyDataSetChanged();
				break;
			case DISTRIBUTE:
				this.deliveries.remove(orderAdapter.delivery);
				orderAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		/**
		 * The first call binds a new adapter to the list with this page's worker, so actions taken
		 * from list items report back to this listener; later calls only re-render.
		 */
		private void freshData(HemaNetWorker netWorker) {
			if (this.orderAdapter == null) {
				this.orderAdapter = new RenrenOrder2Adapter(
						mActivity, this.deliveries, this.listView, (BaseNetWorker)netWorker);
				this.orderAdapter.setEmptyString("没有符合条件的数据");
				this.listView.setAdapter(this.orderAdapter);
			} else {
				this.orderAdapter.setEmptyString("没有符合条件的数据");
				this.orderAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();

			switch (information) {
			case DELIVERY_LIST:
				String page = netTask.getParams().get("page");
				if ("0".equals(page)) {
					// A failed refresh still builds the adapter, so the list gets its empty-state
					// text even when nothing has loaded yet.
					this.layout.refreshFailed();
					this.freshData(netWorker);
				} else {
					// The next load more asks for the failed page again.
					this.layout.loadmoreFailed();
					((OnStartListener) this.layout.getOnStartListener()).current_page--;
				}
				break;
			case DELIVERY_CANCEL:
				// The server's message is shown for a failed cancel only when the request's
				// keytype parameter is "1"; other keytypes fail silently.
				String keytype = netTask.getParams().get("keytype");
				if("1".equals(keytype))
				mActivity.showTextDialog(baseResult.getMsg());
				break;
			case ACCOUNT_REMOVE:
				// Shows the message returned by the server.
				mActivity.showTextDialog(baseResult.getMsg());
				break;
			case DISTRIBUTE:
				mActivity.showTextDialog(baseResult.getMsg());
				break;
			default:
				break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			BaseHttpInformation information = (BaseHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case DELIVERY_LIST:
				String page = netTask.getParams().get("page");
				if ("0".equals(page)) {
					this.layout.refreshFailed();
					this.freshData(netWorker);
				} else {
					// The next load more asks for the failed page again.
					this.layout.loadmoreFailed();
					((OnStartListener) this.layout.getOnStartListener()).current_page--;
				}
				break;
			case DELIVERY_CANCEL:
				// Same keytype rule as in onServerFailed: only keytype "1" shows the dialog.
				String keytype = netTask.getParams().get("keytype");
				if("1".equals(keytype))
				mActivity.showTextDialog("取消订单失败");
				break;
			case ACCOUNT_REMOVE:
				mActivity.showTextDialog("删除订单失败");
				break;
			case DISTRIBUTE:
				mActivity.showTextDialog("配送失败");
				break;
			default:
				break;
			}
		}
	}
}
