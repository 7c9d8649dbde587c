/*
 * Shows the user's shopping cart as an expandable list of groups, each holding goods, and lets the
 * user select goods, clear the cart and send the selected goods on to an order screen. Every
 * request carries the login token read in onCreate. A CART_LIST success copies the groups into
 * cms, dealData rebuilds the parallel goods list, a new adapter is bound, snapshotGoods refreshes
 * cs, and cal recomputes the total. The isChecked flag holds the select-all state and drives both
 * the toggle and its icon.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.ShopCartAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.CartGoodInfor;
import com.welvatro.qcg.module.CartListInfor;
import com.welvatro.qcg.view.ButtonDialog;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ShopCartActivity extends BaseActivity {
	private ImageView backBtn;
	private Button clear;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ExpandableListView listView;
	private ProgressBar bar;
	public ImageView allchoose;
	public TextView total;
	private Button addBtn;

	/**
	 * Cart groups from the last successful list load, in server order.
	 */
	private List<CartListInfor> cms = new ArrayList<CartListInfor>();
	/**
	 * Parallel to cms: index i holds the goods list of cms.get(i).
	 */
	private List<List<CartGoodInfor>> goods = new ArrayList<List<CartGoodInfor>>();
	/**
	 * Flat snapshot of every adapter item, which dealData reads to restore checked flags after the
	 * next load.
	 */
	private List<CartGoodInfor> cs = new ArrayList<CartGoodInfor>();
	private ShopCartAdapter adapter;

	private ArrayList<CartListInfor> cmsChecked = new ArrayList<CartListInfor>();

	/**
	 * Select-all state: setBac picks the icon from it and the allchoose click inverts every item
	 * against it.
	 */
	public boolean isChecked;
	private double totalFee = 0;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcart);
		super.onCreate(savedInstanceState);
		// Read once here and reused by every cart request.
		token = hm_QcgApplication.getInstance().getLoginUser().getToken();
		init();
	}

	public void init() {
		isChecked = false;
		getList();
	}

	public void getList() {
		getNetWorker().cartList(token);
	}

	/**
	 * The callbacks read the keytype param to tell the operations apart: 1 shows a delete message,
	 * 2 a clear message and 3 a quantity-change message.
	 */
	public void cartSaveOperate(String id, String type, String num) {
		getNetWorker().cartSaveoperate(token, id, type, num);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only cart operations show a progress dialog; the list load uses the progress bar
		// instead.
		switch (info) {
		case CART_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showProgressDialog("正在删除");
			} else if ("2".equals(keytype)) {
				showProgressDialog("正在清空");
			} else if ("3".equals(keytype)) {
				showProgressDialog("正在修改数量");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case CART_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case CART_LIST:
			// Swaps the progress bar for the list once a list response arrives.
			layout.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case CART_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				// After a delete, the same check calls used after a list load run again, and the
				// views are refreshed.
				for (int i = 0; i < cms.size(); i++) {
					adapter.check(i);
				}
				adapter.checkAll();
				adapter.notifyDataSetChanged();
			} else if ("2".equals(keytype)) {
				// Clearing empties cms and goods locally, so the list shows empty without a
				// reload. The adapter can still be null if the cart is cleared before any list has
				// loaded.
				cms.clear();
				goods.clear();
				isChecked = false;
				setBac();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("3".equals(keytype)) {
				adapter.notifyDataSetChanged();
			}
			// Runs for all three keytypes, so the total always reflects the current checked items.
			cal();
			break;
		case CART_LIST:
			HemaArrayResult<CartListInfor> smResult = (HemaArrayResult<CartListInfor>) baseResult;
			layout.refreshSuccess();
			// This local list shadows the field; the loops below use its size, which equals
			// this.cms.size() after addAll.
			ArrayList<CartListInfor> cms = smResult.getObjects();
			this.cms.clear();
			this.cms.addAll(cms);
			dealData();
			// Only pull-to-refresh is supported; load-more is turned off.
			layout.setLoadmoreable(false);
			// A new adapter is built on every list load, so snapshotGoods must run after it to snapshot
			// the new goods.
			adapter = new ShopCartAdapter(this, this.cms, goods);
			listView.setAdapter(adapter);
			snapshotGoods();
			for (int i = 0; i < cms.size(); i++) {
				adapter.check(i);
			}
			adapter.checkAll();
			for (int i = 0; i < cms.size(); i++) {
				listView.expandGroup(i);
			}
			setBac();
			// An empty cart forces the select-all icon to the unchecked state.
			if (this.cms.size() == 0) {
				isChecked = false;
				setBac();
			}
			cal();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case CART_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_LIST:
			showTextDialog(baseResult.getMsg());
			String page = netTask.getParams().get("page");
			// A missing or "0" page ends the refresh as failed; any other page ends a load-more
			// instead.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sums price times buycount over checked goods. For example, price "12.50" with buycount "2"
	 * adds 25.0, shown as "￥25.00". A price or count that does not parse throws
	 * NumberFormatException.
	 */
	private void cal() {
		totalFee = 0;
		for (List<CartGoodInfor> bs : goods) {
			for (CartGoodInfor b : bs) {
				if (b.isChecked()) {
					Log.i("ss", b.getPrice());
					totalFee += Double.valueOf(b.getPrice())
							* Integer.valueOf(b.getBuycount());
				}
			}
		}
		total.setText("￥" + format(totalFee));
	}

	private String format(double d) {
		return String.format("%.2f", d);
	}

	@Override
	protected void findView() {
		backBtn = (ImageView) findViewById(R.id.title_btn_left);
		clear = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (ExpandableListView) findViewById(R.id.f_cart_list);
		bar = (ProgressBar) findViewById(R.id.progressbar);
		allchoose = (ImageView) findViewById(R.id.f_cart_allchoose);
		total = (TextView) findViewById(R.id.f_cart_total);
		addBtn = (Button) findViewById(R.id.f_cart_add);
	}

	/**
	 * cs stores references to the adapter's item objects, so checks made later are still visible
	 * when dealData runs on the next load.
	 */
	public void snapshotGoods() {
		cs.clear();
		for (List<CartGoodInfor> cgs : adapter.getGoods()) {
			for (CartGoodInfor cg : cgs) {
				cs.add(cg);
			}
		}
	}

	/**
	 * Rebuilds goods so that index i always holds the goods of cms.get(i); getCmsChecked relies on
	 * that alignment. It runs before snapshotGoods, so cs still holds the goods of the previous list and
	 * their checked flags are copied onto new items with the same id, keeping the selection across
	 * a refresh.
	 */
	private void dealData() {
		goods.clear();
		for (CartListInfor cm : cms) {
			List<CartGoodInfor> goodsOfCm = cm.getBlog_array();
			goods.add(goodsOfCm);
		}
		// Each new item takes the checked flag of every snapshot item with the same id. The cost
		// is the number of new items times the size of the snapshot.
		for (List<CartGoodInfor> cgs : goods) {
			for (CartGoodInfor cg : cs) {
				log_d(cg.toString());
				for (CartGoodInfor c : cgs) {
					if (c.getId().equals(cg.getId())) {
						c.setChecked(cg.isChecked());
					}
				}
			}
		}
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("购物车");
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clear.setText("清空");
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog("确定清空购物车?");
			}

			private ButtonDialog buttonDialog;

			// The dialog is built once per listener and reused; later calls only replace its text.
			private void showDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new ButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("确定");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		// Shows "￥0.00" until the first list load computes a real total.
		total.setText("￥" + format(totalFee));
		allchoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets every group and item to the opposite of isChecked, then flips isChecked to
				// match, so repeated taps alternate between selecting all and selecting none.
				for (CartListInfor cm : cms) {
					cm.setChecked(!isChecked);
				}
				for (List<CartGoodInfor> cgs : goods) {
					for (CartGoodInfor cg : cgs) {
						cg.setChecked(!isChecked);
					}
				}
				// Before the list has loaded there is no adapter.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				isChecked = isChecked ? false : true;
				setBac();
				cal();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pull-to-refresh resets isChecked to false and reloads the list.
				init();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		layout.setLoadmoreable(false);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCmsChecked();
				// Nothing is submitted unless at least one item is checked.
				if (cmsChecked.size() == 0) {
					showTextDialog("您还没有选择商品");
				} else {
					Intent i = new Intent(mContext,
							SubmitOtherOrderActivity.class);
					i.putExtra("infors", cmsChecked);
					i.putExtra("flag", "1");
					startActivity(i);
				}
			}

		});
	}

	private class ButtonListener implements ButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(ButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(ButtonDialog dialog) {
			dialog.cancel();
			// Keytype 2 clears the whole cart, so the id and num arguments are sent as "0".
			cartSaveOperate("0", "2", "0");
		}
	}

	/**
	 * Replaces each group's blog_array with only its checked goods and collects the groups that
	 * have any checked goods into cmsChecked. For example, a group with three goods and one
	 * checked ends up with a one-item blog_array. goods.get(i) still holds the full list, so later
	 * totals and toggles are unaffected.
	 */
	private void getCmsChecked() {
		cmsChecked.clear();
		for (int i = 0; i < goods.size(); i++) {
			CartListInfor cm = cms.get(i);
			ArrayList<CartGoodInfor> cgs = new ArrayList<CartGoodInfor>();
			cm.setBlog_array(cgs);
			boolean anyChecked = false;
			for (int j = 0; j < goods.get(i).size(); j++) {
				if (goods.get(i).get(j).isChecked()) {
					cm.getBlog_array().add(goods.get(i).get(j));
					anyChecked = true;
				}
			}
			if (anyChecked) {
				cmsChecked.add(cm);
			}
		}
		for (CartListInfor cm : cmsChecked) {
			log_i(cm.toString());
		}
	}

	private void setBac() {
		// bt_select_n is shown when isChecked is false and bt_select_s when it is true.
		if (!isChecked) {
			allchoose.setBackgroundResource(R.drawable.bt_select_n);
		} else {
			allchoose.setBackgroundResource(R.drawable.bt_select_s);
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Transport-level failures show fixed messages, because there is no server message to
		// display.
		switch (info) {
		case CART_SAVEOPERATE:
			showTextDialog("操作失败");
			break;
		case CART_LIST:
			showTextDialog("获取数据失败");
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

}
