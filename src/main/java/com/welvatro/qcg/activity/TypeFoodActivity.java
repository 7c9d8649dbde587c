/*
 * Shows a paged list of shops for the category passed in by the launching intent, filtered by
 * sub-category, area and a sort choice picked from three drop-down menus. onCreate reads the
 * stored location and the login token, then merchantList sends a request built from shared fields
 * (type_id, district, orderby, keytype, keyid, page). Each menu's item listener rewrites some of
 * these fields, resets page to 0 and requests again. Replies come back through the base class
 * callbacks: the success handler replaces or extends goods, depending on the page the request
 * carried, and freshData pushes goods to the adapter.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.welvatro.qcg.adapter.ShopAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.view.DistrictPopupMenu;
import com.welvatro.qcg.view.HuodongPopupMenu;
import com.welvatro.qcg.view.PopItem;
import com.welvatro.qcg.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 分类美食
 * 
 */
public class TypeFoodActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;
	private ImageButton right;

	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private ShopAdapter adapter;

	// 分类
	private LinearLayout layout_fenlei;
	private TextView text_fenlei;
	private HuodongPopupMenu typePopMenu;
	private ArrayList<TypeInfor> typeItems;

	// 推荐
	private LinearLayout tuijian_lay;
	private ArrayList<PopItem> tuijianItems;
	private TextView tuijiantxt;
	private TuiJianPopupMenu tuiJianPopMenu = null;

	// 区域选择
	private LinearLayout layout_district;
	private TextView text_district;
	private DistrictPopupMenu districtPopMenu;
	private ArrayList<DistrictInfor> districtItems;

	// 商家列表
	private ArrayList<ShopDetailInfor> goods = new ArrayList<ShopDetailInfor>();

	private String token;
	private String lng;
	private String lat;
	private String district;// 区域名称
	private String type_id;// 类型id
	private String typeName;
	private String typeId;
	private String type;

	private String orderby = "1";
	private String keytype = "1";
	private String keyid = "0";
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typefood);
		super.onCreate(savedInstanceState);
		district = getDistrictName();
		// type_id is the filter sent with each request and the type menu can change it, while
		// typeId keeps the launch category so that a 全部 pick can restore it.
		type_id = typeId;

		title.setText(typeName);
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		User user = hm_QcgApplication.getInstance().getLoginUser();
		// With no logged-in user the request carries an empty token.
		if (user == null) {
			token = "";
		} else {
			token = user.getToken();
		}
		// First request goes out with page 0, so its reply takes the replace branch of the success
		// handler.
		merchantList();
	}

	/**
	 * Every reload passes through here and sends whatever the filter fields hold at that moment;
	 * the page sent is read back from the request params in the callbacks.
	 */
	private void merchantList() {
		getNetWorker().merchantList(token, type_id, district, orderby, keytype,
				keyid, page);
	}

	private void typeList() {
		// Always asks for the sub-categories of the launch category, not of the current type_id,
		// so the menu offers the same choices after a pick.
		getNetWorker().typeList(typeId, "1", 0);
	}

	private void districtList() {
		// Districts are fetched for the current city id; the success handler puts a 全城 entry in
		// front of them.
		getNetWorker().districtList(getCityId());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MERCHANT_LIST:
			break;
		case TYPE_LIST:
			break;
		case DISTRICT_LIST:
			break;

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MERCHANT_LIST: {
			// Once a merchant reply is back, the list is shown and the progress bar hidden,
			// undoing what the menu listeners set and letting the menus open again.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST: {
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			// The leading 全城 entry carries the city id; its click handler swaps its name for the
			// city name before the request.
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "",
					"", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
		}
			break;
		case TYPE_LIST: {
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			typeItems = new ArrayList<TypeInfor>();
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
		}
			break;
		case MERCHANT_LIST: {
			// The page comes from the request that produced this reply, not from the page field,
			// which may have moved on since; "0" replaces goods, any other value appends.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<ShopDetailInfor> nResult = (HemaPageArrayResult<ShopDetailInfor>) baseResult;
			ArrayList<ShopDetailInfor> newShops = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(newShops);
				int pagesize = hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize();
				// Example: with a page size of 10, a first page of 7 shops turns load-more off,
				// and a first page of 10 turns it on.
				if (newShops.size() < pagesize) {
					layout.setLoadmoreable(false);// 第一页数据未达上限，不进行分页显示
				} else {
					layout.setLoadmoreable(true);// 第一页上限，进行分页显示
				}
			} else {
				layout.loadmoreSuccess();
				if (newShops.size() > 0) {
					goods.addAll(newShops);
				} else {
					// An empty later page ends paging; the page field keeps its incremented value.
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
		}
			break;

		default:
			break;
		}

	}

	/**
	 * The adapter is built once over goods; goods is never reassigned, only cleared and refilled,
	 * so later calls just notify the adapter.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new ShopAdapter(mContext, goods, lng, lat);
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		super.callBackForServerFailed(netTask, baseResult);
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MERCHANT_LIST:
			// A refused list ends its refresh or load more as a failed one does.
			String page = netTask.getParams().get("page");
			// A missing page or "0" means a refresh was running; any other page was a load-more.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				this.page--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			showTextDialog("获取数据失败啦");
			break;
		case DISTRICT_LIST:
			showTextDialog("获取数据失败啦");
			break;
		case MERCHANT_LIST: {
			showTextDialog("获取数据失败啦");
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				// The failed page is asked for again on the next load-more.
				this.page--;
				layout.loadmoreFailed();

			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
		// 分类
		layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei = (TextView) findViewById(R.id.fenleitxt);

		// 区域
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		// 推荐
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);

	}

	@Override
	protected void getExras() {
		// Any extra that is absent is read as null.
		typeName = mIntent.getStringExtra("typeName");
		typeId = mIntent.getStringExtra("typeId");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		// The title is set again in onCreate as well.
		title.setText(typeName);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The right button passes the launch typeId and type, not the filter currently
				// chosen in the menus.
				Intent intent = new Intent(mContext,SelectShopActivity.class);
				intent.putExtra("typeid", typeId);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 makes the reply replace the list rather than extend it.
				page = 0;
				merchantList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request; both failure callbacks lower it again so
				// the same page is retried.
				page++;
				merchantList();
			}
		});

		layout_fenlei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is shown before the list is fetched, and the fetch repeats on each
				// click, once the menu exists, until a TYPE_LIST reply succeeds and fills typeItems.
				showTpePopMenu(v);
				if (typeItems == null && typePopMenu != null) {
					typeList();
				}

			}
		});
		layout_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDistrictPopMenu(v);
				// districtPopMenu stays null when showDistrictPopMenu returned early because a
				// reload was pending, so no fetch happens until the menu can actually open.
				if (districtItems == null && districtPopMenu != null) {
					districtList();
				}
			}
		});
		tuijian_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTuijianPopMenu(v);
			}
		});
	}

	private void showTuijianPopMenu(View v) {
		// While a filter reload is pending the menu does not open, so the filter fields cannot
		// change under a request in flight.
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		// The header label is drawn highlighted with a selected arrow; OnDismissListener(2)
		// returns it to grey when the menu closes.
		tuijiantxt.setTextColor(0xFFF15C3B);
		tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
		// The sort items are built only once; 评价最高 starts checked to match the initial orderby
		// "1".
		if (tuiJianPopMenu == null) {
			tuiJianPopMenu = new TuiJianPopupMenu(TypeFoodActivity.this);
			tuijianItems = new ArrayList<PopItem>();
			tuijianItems.add(new PopItem("购买数量", "2", false));
			tuijianItems.add(new PopItem("浏览最多", "3", false));
			tuijianItems.add(new PopItem("评价最高", "1", true));
			tuijianItems.add(new PopItem("距离最近", "4", false));
			tuiJianPopMenu.setitems(tuijianItems);
		}
		// The click and dismiss listeners are attached again on every show.
		tuiJianPopMenu.setlistviewclick(tuijianItemClickListener);
		tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
		tuiJianPopMenu.showAsDropDown(v);
	}

	private void showDistrictPopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		text_district.setTextColor(0xFFF15C3B);
		text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
		if (districtPopMenu == null) {
			districtPopMenu = new DistrictPopupMenu(mContext);
		}
		districtPopMenu.setlistviewclick(districtItemClickListener);
		districtPopMenu.setondismisslisener(new OnDismissListener(1));
		districtPopMenu.showAsDropDown(v);
	}

	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		text_fenlei.setTextColor(0xFFF15C3B);
		text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.hd_sel_yes, 0);
		if (typePopMenu == null) {
			// The type menu is created empty; its items arrive from the TYPE_LIST reply.
			typePopMenu = new HuodongPopupMenu(TypeFoodActivity.this);
		}
		typePopMenu.setlistviewclick(typeItemClickListener);
		typePopMenu.setondismisslisener(new OnDismissListener(0));
		typePopMenu.showAsDropDown(v);
	}

	/**
	 * 
	 * 推荐
	 */
	private AdapterView.OnItemClickListener tuijianItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			tuijiantxt.setText(item.name);
			// Each of the first three choices sets keytype "1", keyid "0" and its own orderby
			// ("1", "2" or "3"); 距离最近 instead sets keytype "3" and joins the stored location, so
			// lng 120.1 and lat 30.2 give keyid "120.1,30.2".
			if ("评价最高".equals(item.name)) {
				keytype = "1";
				keyid = "0";
				orderby = "1";
			} else if ("购买数量".equals(item.name)) {
				keytype = "1";
				keyid = "0";
				orderby = "2";
			} else if ("浏览最多".equals(item.name)) {
				keytype = "1";
				keyid = "0";
				orderby = "3";
			} else if ("距离最近".equals(item.name)) {
				orderby = "1";
				keytype = "3";
				keyid = lng+","+lat;
			}
			// Every item is unchecked here and the picked one is checked at the end, so exactly
			// one item stays checked.
			for (PopItem it : tuijianItems) {
				it.checked = false;
			}
			tuiJianPopMenu.dimiss();
			page = 0;
			merchantList();
			// The list is hidden and the progress bar shown until callAfterDataBack handles the
			// reply.
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}

	};

	/**
	 * 区域消息监听
	 */
	private AdapterView.OnItemClickListener districtItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DistrictInfor item = (DistrictInfor) parent
					.getItemAtPosition(position);
			district = item.getName();
			districtPopMenu.dimiss();
			// The label shows the name that was picked, while the request below uses the city name
			// in place of 全城.
			text_district.setText(district);
			if (district.contains("全城")) {
				district = getCityName();
			}
			page = 0;
			merchantList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}

	};

	/**
	 * 分类消息监听
	 */
	private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			// Any name containing 全部 sends the launch category again and shows the label 全部分类.
			type_id = item.getId();
			if (name.contains("全部")) {
				name = "全部分类";
				type_id = typeId;
			}
			typePopMenu.dimiss();
			text_fenlei.setText(name);
			page = 0;
			merchantList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}

	};

	/**
	 * Restores one header label to grey with an unselected arrow when its menu closes; the code
	 * given at construction picks the label: 0 for type, 1 for district, 2 for sort.
	 */
	private class OnDismissListener implements
			PopupWindow.OnDismissListener {
		int type = 0;

		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			switch (type) {
			case 0:// 分类
				text_fenlei.setTextColor(0xFF9D9D9D);
				text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;


			case 1:// 区域
				text_district.setTextColor(0xFF9D9D9D);
				text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;

			case 2:// 推荐
				tuijiantxt.setTextColor(0xFF9D9D9D);
				tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;

			default:
				break;
			}
		}
	}

}
