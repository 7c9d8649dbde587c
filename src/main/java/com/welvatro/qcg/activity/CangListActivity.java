/*
 * Shows the user's saved merchants and saved goods as two paged lists behind two title tabs, with
 * removal of a single item or of a whole list. onCreate requests merchant page 0, and the goods
 * list is only requested the first time its tab is tapped. Each request goes out through
 * getNetWorker and comes back through the callback overrides, which switch on BaseHttpInformation
 * to choose which list, layout or dialog to update. The field flag records the selected tab and
 * decides which list a removal targets. page_shop and page_good hold the last page asked for and
 * step back when a load-more fails.
 */
package com.welvatro.qcg.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.CangGoodsListAdapter;
import com.welvatro.qcg.adapter.CangShopListAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 收藏列表
 *
 */
public class CangListActivity extends BaseActivity {

	/** 返回按钮 */
	private ImageButton left;
	/** 清空按钮 */
	private Button right;
	/** 列表加载刷新原件 */
	private RefreshLoadmoreLayout layout_shop,layout_good;
	/** 列表 */
	private XtomListView listView_shop,listView_good;
	/** 商品/商户标题 */
	private TextView title_text_shop,title_text_good;
	/** 网络请求加载动画 */
	private ProgressBar progressBar;

	/** 当前选中的列表: 1 商家, 2 商品 */
	private int flag = 1;
	/** 记录当前请求页数 */
	private int page_shop = 0;
	/**
	 * The same list object is handed to adapter_shop in freshData, so clear, addAll and remove on
	 * it show up after notifyDataSetChanged.
	 */
	private ArrayList<ShopDetailInfor> shops = new ArrayList<ShopDetailInfor>();
	private int page_good = 0;
	/**
	 * Stays true until the goods tab is first tapped, and only then is the first goods page
	 * requested.
	 */
	private boolean isFirst = true;
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	/** 商户列表适配器 */
	private CangShopListAdapter adapter_shop;
	/** 商品列表适配器 */
	private CangGoodsListAdapter adapter_good;

	/**
	 * 装载PopupWindow布局的容器
	 */
	private ViewGroup mViewGroup;
	/**
	 * 弹出框对象
	 */
	private PopupWindow mWindow;

	/**
	 * 装载PopupWindow布局的容器
	 */
	private ViewGroup mViewGroup_exit;
	/**
	 * 弹出框对象
	 */
	private PopupWindow mWindow_exit;
	/** 删除收藏 */
	private TextView send_delete;
	/** 取消 */
	private TextView send_cancel;
	/** 清空提示内容 */
	private TextView content;
	/** 取消 */
	private TextView bt_cancel;
	/** 确定 */
	private TextView bt_ok;

	/** 本地用户 */
	private User user;
	/**
	 * Only the merchant list is requested at start; the goods list waits for its tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_visitrecord);
		super.onCreate(savedInstanceState);
		// The token of this user goes with every merchant list, single removal and clear-all
		// request.
		user = hm_QcgApplication.getInstance().getLoginUser();
		merchantList(page_shop);
	}

	/**
	 * 初始化商家列表数据
	 * @param page
	 */
	private void merchantList(int page) {
		// The other fixed string arguments are sent as they stand; only the token, the district
		// name and the page vary.
		getNetWorker().merchantList(user.getToken(), "0", getDistrictName(), "1", "4" , "0", page);
	}
	/**
	 * 获取商品列表数据
	 * @param page
	 */
	private void blogList(int page) {
		// Unlike merchantList, this request carries no token and uses only fixed filters plus the
		// page.
		getNetWorker().blogList("0", "", "", "1", "5", "0", "不限", page);
	}

	/**
	 * 创建popwindow弹出框
	 *
	 */
	public void showPopWindow() {
		// Dismissing an earlier window first means only one delete popup is shown, and the view
		// fields are then rebound to the new one.
		if (mWindow != null) {
			mWindow.dismiss();
		}

		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		// An empty background drawable together with setFocusable lets touches outside the window
		// and the back key close it on PopupWindow.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_delete, null);
		send_delete = (TextView) mViewGroup
				.findViewById(R.id.textview);
		send_cancel = (TextView) mViewGroup
				.findViewById(R.id.textview_1);

		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);

		// The listeners can only be attached here, after send_delete and send_cancel are found in
		// the new layout.
		setPopListener();
	}
	/**
	 * Needs showPopWindow to have run first, because send_cancel, send_delete and mWindow are set
	 * there.
	 */
	private void setPopListener() {
		send_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});

		send_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item to remove is the one each adapter holds in its shop or good field, and
				// flag gives the type sent, "1" for a merchant or "2" for goods.
				mWindow.dismiss();
				if(flag == 1){
					getNetWorker().loveRemove(user.getToken(), "1", adapter_shop.shop.getId());
				}else{
					getNetWorker().loveRemove(user.getToken(), "2", adapter_good.good.getId());
				}
			}
		});

	}

	/**
	 * A blocking progress dialog is used only for removals; the list loads rely on progressBar
	 * instead.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		case LOVE_REMOVE:
			showProgressDialog("正在删除收藏...");
			break;
		case LOVE_REMOVE_ALL:
			showProgressDialog("正在清空收藏...");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();

		// For either list load, the progressBar is hidden and the layout of the list just loaded
		// is shown while the other is hidden, which is how the goods tab appears after its first
		// request.
		switch (information) {
		case BLOG_LIST:
			progressBar.setVisibility(View.GONE);
			layout_shop.setVisibility(View.INVISIBLE);
			layout_good.setVisibility(View.VISIBLE);
			break;
		case LOVE_REMOVE:
			cancelProgressDialog();
			break;
		case MERCHANT_LIST:
			progressBar.setVisibility(View.GONE);
			layout_shop.setVisibility(View.VISIBLE);
			layout_good.setVisibility(View.INVISIBLE);
			break;
		case LOVE_REMOVE_ALL:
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
		case BLOG_LIST: {
			// The page is read back from the request parameters as a string, and "0" marks a
			// refresh rather than a load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> gResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> infors = gResult.getObjects();
			// For example, with sys_pagesize 10, a refresh returning 7 goods replaces the list and
			// turns load-more off, while one returning 10 leaves it on.
			if ("0".equals(page)) {
				layout_good.refreshSuccess();
				goods.clear();
				goods.addAll(infors);
				int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize();
				if (infors.size() < sysPagesize) {
					layout_good.setLoadmoreable(false);
				} else {
					layout_good.setLoadmoreable(true);
				}
			} else {
				// A later page is appended, and an empty page turns load-more off and shows the
				// end toast.
				layout_good.loadmoreSuccess();
				if (infors.size() > 0) {
					goods.addAll(infors);
				} else {
					layout_good.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Creates the goods adapter on the first result, otherwise only notifies it.
			freshData(2);
			break;
		}
		case LOVE_REMOVE:
			showTextDialog("删除成功");
			// The list is chosen by flag at the time the reply arrives, and the removed entry is
			// the adapter's current item, matched with ArrayList.remove.
			if(flag == 1){
				shops.remove(adapter_shop.shop);
				adapter_shop.notifyDataSetChanged();
			}else{
				goods.remove(adapter_good.good);
				adapter_good.notifyDataSetChanged();
			}
			break;
		case MERCHANT_LIST: {
			String page1 = netTask.getParams().get("page");
			HemaPageArrayResult<ShopDetailInfor> pResult = (HemaPageArrayResult<ShopDetailInfor>) baseResult;
			ArrayList<ShopDetailInfor> infors = pResult.getObjects();
			// The merchant branch keeps the same rules as goods: page "0" replaces the list and
			// compares its size to sys_pagesize, and later pages append or end load-more.
			if ("0".equals(page1)) {
				layout_shop.refreshSuccess();
				shops.clear();
				shops.addAll(infors);
				int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize();
				if (infors.size() < sysPagesize) {
					layout_shop.setLoadmoreable(false);
				} else {
					layout_shop.setLoadmoreable(true);
				}
			} else {
				layout_shop.loadmoreSuccess();
				if (infors.size() > 0) {
					shops.addAll(infors);
				} else {
					layout_shop.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData(1);
			break;
		}
		case LOVE_REMOVE_ALL:
			showTextDialog("清空成功");
			if(flag == 1){
				// Removing the list from itself empties it in place. freshData makes the adapter
				// where the list never loaded, else notifies it.
				shops.removeAll(shops);
				freshData(1);
			}else{
				goods.removeAll(goods);
				freshData(2);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The parameter flag hides the field of the same name: 1 selects the merchant list and any
	 * other value the goods list. The empty text is set again on each call.
	 */
	private void freshData(int flag) {
		if(flag == 1){
			if (adapter_shop == null) {
				adapter_shop = new CangShopListAdapter(mContext, shops);
				adapter_shop.setEmptyString("抱歉,您尚未收藏任何商家");
				listView_shop.setAdapter(adapter_shop);
			} else {
				adapter_shop.setEmptyString("抱歉,您尚未收藏任何商家");
				adapter_shop.notifyDataSetChanged();
			}
		}else{
			if (adapter_good == null) {
				adapter_good = new CangGoodsListAdapter(mContext, goods);
				adapter_good.setEmptyString("抱歉,您尚未收藏任何商品");
				listView_good.setAdapter(adapter_good);
			} else {
				adapter_good.setEmptyString("抱歉,您尚未收藏任何商品");
				adapter_good.notifyDataSetChanged();
			}
		}

	}

	/**
	 * The base handling runs first, then a missing page or page "0" counts as a refresh and any
	 * other page as a load-more.
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		super.callBackForServerFailed(netTask, baseResult);
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		String page = netTask.getParams().get("page");
		// A refused list ends its refresh or load more as a failed one does.
		switch (information) {
		case BLOG_LIST:
			// For example, if load-more raised page_good from 2 to 3 and the request is refused,
			// page_good goes back to 2.
			if ((isNull(page) || "0".equals(page))) {
				layout_good.refreshFailed();
			} else {
				layout_good.loadmoreFailed();
				page_good--;
			}
			break;
		case MERCHANT_LIST:
			if ((isNull(page) || "0".equals(page))) {
				layout_shop.refreshFailed();
			} else {
				layout_shop.loadmoreFailed();
				page_shop--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike a refused request, this path also shows a dialog naming which list could not be
	 * fetched.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			showTextDialog("获取商品信息失败");
			String page = netTask.getParams().get("page");
			if ((isNull(page) || "0".equals(page))) {
				layout_good.refreshFailed();
			} else {
				layout_good.loadmoreFailed();
				// The failed page is asked for again on the next load-more.
				page_good--;
			}
			break;
		case MERCHANT_LIST:
			showTextDialog("获取商家信息失败");
			String page1 = netTask.getParams().get("page");
			if ((isNull(page1) || "0".equals(page1))) {
				layout_shop.refreshFailed();
			} else {
				layout_shop.loadmoreFailed();
				page_shop--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the title buttons, the two tabs, the shared progressBar and each list with its refresh
	 * layout.
	 */
	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title_text_shop = (TextView) findViewById(R.id.title_text_0);
		title_text_good = (TextView) findViewById(R.id.title_text_1);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		layout_shop = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout_0);
		listView_shop = (XtomListView) findViewById(R.id.listview);
		layout_good = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout_1);
		listView_good = (XtomListView) findViewById(R.id.listview1);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button asks before clearing the list of the selected tab.
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteView();
			}
		});
		// No request is made here because the merchant list is loaded in onCreate; the tab only
		// swaps colors and layouts.
		title_text_shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				title_text_shop.setTextColor(mContext.getResources().getColor(R.color.white));
				title_text_shop.setBackgroundResource(R.drawable.bg_eyes_selected);
				title_text_good.setTextColor(mContext.getResources().getColor(R.color.title_hui));
				title_text_good.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				flag = 1;
				layout_shop.setVisibility(View.VISIBLE);
				layout_good.setVisibility(View.GONE);
			}
		});
		title_text_good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				title_text_shop.setTextColor(mContext.getResources().getColor(R.color.title_hui));
				title_text_shop.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				title_text_good.setTextColor(mContext.getResources().getColor(R.color.white));
				title_text_good.setBackgroundResource(R.drawable.bg_eyes_selected);
				flag = 2;
				// 首次切换到商品时才加载商品列表
				if(isFirst){
					isFirst = false;
					// page_good is still 0 here, so the first goods request is a refresh, and
					// progressBar stays visible until callAfterDataBack swaps the layouts.
					blogList(page_good);
					progressBar.setVisibility(View.VISIBLE);
				}else{
					// Later taps only swap visibility and do not reload.
					layout_shop.setVisibility(View.GONE);
					layout_good.setVisibility(View.VISIBLE);
				}
			}
		});
		layout_shop.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 makes the success handler replace the list rather than append to
				// it.
				page_shop = 0;
				merchantList(page_shop);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request, so a failed load-more has to lower it
				// again.
				page_shop++;
				merchantList(page_shop);
			}
		});
		layout_good.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// The goods refresh and load-more keep the same page rules as the merchant list.
				page_good = 0;
				blogList(page_good);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page_good++;
				blogList(page_good);
			}
		});
	}

	/**
	 * 创建清空列表Windows
	 */
	private void showDeleteView() {
		// Built the same way as showPopWindow but from another layout, with its own fields, so
		// both popups can be rebuilt on their own.
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}

		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit
				.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_1);

		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);

		// The prompt text is set in code, and the ok and cancel listeners are attached only after
		// the window is shown.
		content.setText("确定清空当前内容?");
		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});

		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag is read when ok is tapped, so the clear-all targets whichever tab is
				// selected at that moment.
				mWindow_exit.dismiss();
				if(flag == 1){
					getNetWorker().loveRemoveAll(user.getToken(), "1");
				}else{
					getNetWorker().loveRemoveAll(user.getToken(), "2");
				}
			}
		});

	}
}
