/*
 * Shows the user's browsing history as two lists, shops and goods, read from local database
 * helpers and switched by two title tabs. The shop list is loaded in init right after creation,
 * and the goods list is loaded the first time the goods tab is opened. The flag field records
 * which tab is visible, so the right title button clears the matching table and list. The public
 * showDialog deletes a single record, and showClearDialog empties a whole tab. Both dialogs share
 * one PopupWindow field, and any open one is dismissed before a new one is built.
 */
package com.welvatro.qcg.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.VisitGoodsAdapter;
import com.welvatro.qcg.adapter.VisitShopAdapter;
import com.welvatro.qcg.db.VisitGoodDBHelper;
import com.welvatro.qcg.db.VisitShopDBHelper;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ShopDetailInfor;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class VisitRecordActivity extends BaseActivity {
	/**
	 * Shared by showDialog and showClearDialog; the cancel and confirm handlers dismiss whichever
	 * window is stored here when they run.
	 */
	private PopupWindow mWindow_exit;
	private ViewGroup mViewGroup_exit;
	private TextView content;
	private TextView bt_cancel,bt_ok;
	private ImageButton left;
	private Button right;

	private TextView title_text_shop,title_text_good;
	private RefreshLoadmoreLayout layout_shop,layout_good;
	private XtomListView listView_shop,listView_good;
	/**
	 * Replaced by the helper's select result in init, and that list object is the one handed to
	 * adapter_shop, so later remove and clear calls on it feed the adapter.
	 */
	private ArrayList<ShopDetailInfor> shops = new ArrayList<ShopDetailInfor>();
	/**
	 * Stays this initial empty list until the goods tab is first opened, when it is replaced by
	 * the helper's select result.
	 */
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private ProgressBar progressBar;
	
	private VisitGoodsAdapter adapter_good;
	private VisitShopAdapter adapter_shop;
	/**
	 * True until the goods tab has been opened once; guards the one-time load of goods, helper and
	 * adapter_good.
	 */
	private boolean isfirst = true;
	
	private VisitGoodDBHelper helper;
	private VisitShopDBHelper helper_shop;
	
	/**
	 * Selected tab, 0 for shops and 1 for goods; showClearDialog reads it both for the prompt text
	 * and again at confirm time.
	 */
	private int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_visitrecord);
		super.onCreate(savedInstanceState);
		// init reads listView_shop, progressBar and the layouts, so those views must already be
		// bound when it runs after super.onCreate.
		init();
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}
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
	/**
	 * Loads every shop record in one synchronous select on the calling thread, then shows the shop
	 * tab as the default with flag still 0.
	 */
	private void init() {
		helper_shop = VisitShopDBHelper.get(mContext);
		shops = helper_shop.select();
		adapter_shop = new VisitShopAdapter(mContext, shops);
		adapter_shop.setEmptyString("抱歉，您尚未浏览任何商家");
		listView_shop.setAdapter(adapter_shop);
		
		progressBar.setVisibility(View.GONE);
		layout_shop.setVisibility(View.VISIBLE);
		layout_good.setVisibility(View.GONE);
	}
	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
		title_text_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_shop.setVisibility(View.VISIBLE);
				title_text_shop.setBackgroundResource(R.drawable.bg_eyes_selected);
				title_text_shop.setTextColor(mContext.getResources().getColor(R.color.white));
				// Set on each tab switch so a later clear acts on the tab now in view.
				flag = 0;
				
				layout_good.setVisibility(View.GONE);
				title_text_good.setBackgroundResource(mContext.getResources().getColor(R.color.transparent));
				title_text_good.setTextColor(mContext.getResources().getColor(R.color.title_hui));
			}
		});
		title_text_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_shop.setVisibility(View.GONE);
				title_text_shop.setBackgroundResource(mContext.getResources().getColor(R.color.transparent));
				title_text_shop.setTextColor(mContext.getResources().getColor(R.color.title_hui));

				layout_good.setVisibility(View.VISIBLE);
				title_text_good.setBackgroundResource(R.drawable.bg_eyes_selected);
				title_text_good.setTextColor(mContext.getResources().getColor(R.color.white));
				flag = 1;
				
				// goods history is loaded lazily on the first switch to this tab
				if (isfirst) {
					// Cleared before loading, so later switches reuse the adapter built here
					// instead of querying again.
					isfirst = false;
					progressBar.setVisibility(View.VISIBLE);
					helper =  VisitGoodDBHelper.get(mContext);
					goods = helper.select();
					adapter_good = new VisitGoodsAdapter(mContext, goods);
					adapter_good.setEmptyString("抱歉，您尚未浏览任何商品");
					listView_good.setAdapter(adapter_good);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		// Pull-to-refresh and load-more are off for both lists because each list receives all of
		// its rows from a single select call.
		layout_shop.setLoadmoreable(false);
		layout_shop.setRefreshable(false);
		layout_good.setRefreshable(false);
		layout_good.setLoadmoreable(false);
	}
	
	
	/**
	 * type 0 deletes shop and type 1 deletes good; the argument for the other type is never read
	 * and may be null, and any other type only closes the window. The record is removed by id from
	 * the database, then the same object is removed from the in-memory list, and the adapter is
	 * notified.
	 */
	public void showDialog(final int type,final ShopDetailInfor shop,final GoodsInfor good) {
		if (null != mWindow_exit) {
			mWindow_exit.dismiss();
		}
		// A new window and content view are built on every call rather than reused, so the
		// listeners below always capture the current arguments.
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		
		content.setText("确定删除该浏览记录?");
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
				// The database row is deleted first, then shops.remove matches the object by
				// equals, and notifyDataSetChanged redraws the list.
				if (type == 0) {
					helper_shop.delete(shop.getId());
					shops.remove(shop);
					adapter_shop.notifyDataSetChanged();
				}else if (type == 1) {
					helper.delete(good.getId());
					goods.remove(good);
					adapter_good.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Uses the same popup layout as showDialog, but the prompt and the confirm action depend on
	 * flag rather than on an argument.
	 */
	private void showClearDialog() {
		if (null != mWindow_exit) {
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		
		// Any flag other than 0 shows the goods prompt here, while the confirm handler below acts
		// only for 0 or 1.
		if (flag == 0) {
			content.setText("确定要清空商家的浏览记录?");
		}else {
			content.setText("确定要清空商品的浏览记录?");
		}
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
				// flag is read again at click time, not captured when the dialog opened.
				if (flag == 0) {
					helper_shop.clear();
					// Clears the list object the adapter was given, rather than assigning a new
					// list, so the notify call that follows sees the empty data and the adapter's
					// empty string can show.
					shops.clear();
					adapter_shop.notifyDataSetChanged();
				}else if (flag == 1) {
					// When flag is 1, the goods tab has been opened, because that listener is the
					// only place flag becomes 1 and it also loads helper and adapter_good on first
					// use.
					helper.clear();
					goods.clear();
					adapter_good.notifyDataSetChanged();
				}
			}
		});
	}
}
