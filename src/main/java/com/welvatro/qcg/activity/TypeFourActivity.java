/*
 * Shows a filterable, paged list of goods for one shop type, taken from the intent extras. The
 * category, district, price and sort popups each change one filter field, reset page to 0 and call
 * getBlogList, which sends all the current filters with page to the server. The BLOG_LIST reply
 * either replaces goods (page "0") or appends to it, and freshData redraws the list. While a
 * filtered reload runs, the progress bar is shown, which also blocks the popups until
 * callAfterDataBack hides it again. Popup option lists are fetched on first open and cached in the
 * item fields.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.GoodsAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.view.DistrictPopupMenu;
import com.welvatro.qcg.view.HuodongPopupMenu;
import com.welvatro.qcg.view.PopItem;
import com.welvatro.qcg.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 四类店铺界面
 */
public class TypeFourActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;
	private ImageView right;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private LinearLayout layout_fenlei;
	private TextView text_fenlei;
	private LinearLayout layout_district;
	private TextView text_district;
	private LinearLayout layout_price;
	private TextView text_price;
	private LinearLayout tuijian_lay;
	private TextView tuijiantxt;

	private HuodongPopupMenu typePopMenu;
	private DistrictPopupMenu districtPopMenu;
	private TuiJianPopupMenu pricePopMenu;
	/**
	 * Created on first show; its option list is built then too, not fetched.
	 */
	private TuiJianPopupMenu tuiJianPopMenu = null;

	private GoodsAdapter adapter;

	/**
	 * Read from the intent in getExras and used as the screen title.
	 */
	private String typeName;// 界面名称
	/**
	 * Root category id from the intent; type_id falls back to it when an "all" category is chosen.
	 */
	private String typeId;
	/**
	 * Only passed on to SelectShopActivity; no request here uses it.
	 */
	private String type;
	/**
	 * The district name sent with every list request; the "全城" option maps it back to the city
	 * name.
	 */
	private String district;// 地区名称
	/**
	 * Sent as the price filter; a chosen price item's name replaces it.
	 */
	private String price = "不限";// 价格
	/**
	 * Category id actually sent with list requests; starts as typeId.
	 */
	private String type_id;

	/**
	 * Stays null until a TYPE_LIST reply succeeds, which is what lets a tap fetch it again.
	 */
	private ArrayList<TypeInfor> typeItems;// 全部分类
	private ArrayList<DistrictInfor> districtItems;// 全部区域
	private ArrayList<PopItem> priceItems;// 价格
	private ArrayList<PopItem> tuijianItems;// 推荐

	/**
	 * Only cleared and appended, never reassigned, so the list handed to the adapter stays the one
	 * updated.
	 */
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();

	private String orderby = "1";// string 排序id （1评价最高，2购买数量，3流览最高）
	/**
	 * Sent unchanged with every list request; nothing here assigns it.
	 */
	private String keytype = "1";
	private String keyid = "0";

	/**
	 * Page index of the last list request; load more raises it first, and a failed load more
	 * lowers it back.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate; title, typeName and typeId are read only
		// after it returns.
		setContentView(R.layout.activity_typefour);
		super.onCreate(savedInstanceState);
		district = getDistrictName();// 获取默认地区名称
		type_id = typeId;
		title.setText(typeName);
		getBlogList();
	}

	/**
	 * 博文列表
	 */
	private void getBlogList() {
		// The server echoes page back in the task params, which the callbacks compare with "0" to
		// tell a refresh from a load more.
		getNetWorker().blogList(type_id, district, "", orderby, keytype, keyid, price, page);
	}

	/**
	 * 分类列表
	 */
	private void typeList() {
		// Fetches the subcategories under typeId; the reply fills typePopMenu.
		getNetWorker().typeList(typeId,"1",0);
	}

	/**
	 * 地区列表
	 */
	private void districtList() {
		getNetWorker().districtList(getCityId());
	}

	/**
	 * 查询价格
	 */
	private void priceList() {
		getNetWorker().priceList(typeId);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// No request type is handled here, so nothing happens before a reply is processed.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// Undoes the hiding done by the item click listeners, whether the request succeeded or
			// failed.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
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
		case DISTRICT_LIST:

			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			// A "全城" entry carrying the city id is put first, ahead of the districts from the
			// server.
			DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "", "",
					"", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);

			districtPopMenu.setitems(districtItems);

			break;
		case BLOG_LIST:
			// This local page shadows the field; it is the string the request was sent with.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<GoodsInfor> nResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> newGoods = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(newGoods);
				// A first page shorter than the system page size means there is nothing more, e.g.
				// with a page size of 10, 7 items turn load more off and 10 leave it on.
				int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize();
				if (newGoods.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page is the only point where load more turns off after a refresh
				// left it on.
				if (newGoods.size() > 0) {
					goods.addAll(newGoods);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case TYPE_LIST:

			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			// A fresh list each time, so a non-null typeItems always holds a complete reply.
			typeItems = new ArrayList<TypeInfor>();
			typeItems.addAll(types);

			typePopMenu.setitems(typeItems);

			break;
		case PRICE_LIST:

			HemaArrayResult<PopItem> pResult = (HemaArrayResult<PopItem>) baseResult;
			ArrayList<PopItem> pricesList = pResult.getObjects();
			priceItems = new ArrayList<PopItem>();
			priceItems.addAll(pricesList);

			pricePopMenu.setitems(priceItems);

			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is made once on the first reply and then only told the data changed.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new GoodsAdapter(mContext, goods);
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// The base class handles the failure first; this method only adds the BLOG_LIST rollback.
		super.callBackForServerFailed(netTask, baseResult);
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// A refused list ends its refresh or load more as a failed one does.
			String page = netTask.getParams().get("page");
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
		// Only the dialog is shown; the cached list stays null so the next tap fetches again.
		case DISTRICT_LIST:
			showTextDialog("获取数据失败啦");
			break;
		case BLOG_LIST:
			showTextDialog("获取数据失败啦");
			String page = netTask.getParams().get("page");
			// A missing or "0" page is a refresh; any other page was a load more.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				// The failed page is asked for again on the next load-more.
				this.page--;
				layout.loadmoreFailed();
			}

			break;
		case TYPE_LIST:
			showTextDialog("获取数据失败啦");
			break;
		case PRICE_LIST:
			showTextDialog("获取数据失败啦");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageView) findViewById(R.id.title_btn_right);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);

		layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei = (TextView) findViewById(R.id.fenleitxt);
		layout_district = (LinearLayout) findViewById(R.id.district_lay);
		text_district = (TextView) findViewById(R.id.districttxt);
		layout_price = (LinearLayout) findViewById(R.id.price_lay);
		text_price = (TextView) findViewById(R.id.pricetxt);
		tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
		tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);

	}

	@Override
	protected void getExras() {
		typeName = mIntent.getStringExtra("typeName");
		typeId = mIntent.getStringExtra("typeId");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		// Sets the title before onCreate sets it again with the same value.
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
				Intent it = new Intent(mContext, SelectShopActivity.class);
				it.putExtra("typeid", typeId);
				it.putExtra("type", type);
				startActivity(it);
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh always starts over from page 0, and the reply then replaces goods.
				page = 0;
				getBlogList();

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Raised before the request, so the callbacks see the new page number.
				page++;
				getBlogList();
			}
		});

		layout_fenlei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is shown before the list is requested, which waits until typePopMenu
				// exists for the TYPE_LIST reply to call setitems on. typeItems stays null until a
				// reply succeeds, so a failed fetch is retried on the next tap.
				showTpePopMenu(v);
				if (typeItems == null && typePopMenu != null) {
					typeList();
				}

			}
		});

		layout_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the popup was never made because the guard in showDistrictPopMenu blocked it,
				// no fetch is sent either.
				showDistrictPopMenu(v);
				if (districtItems == null && districtPopMenu != null) {
					districtList();
				}
			}
		});

		layout_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPricePopMenu(v);
				if (priceItems == null && pricePopMenu != null) {
					priceList();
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

	/**
	 * Ignores taps while the progress bar shows; otherwise it highlights the label and opens the
	 * sort popup.
	 */
	private void showTuijianPopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			tuijiantxt.setTextColor(0xFFF15C3B);
			tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);

			// The three sort options are fixed here, each carrying an orderby value, and built
			// only on the first show.
			if (tuiJianPopMenu == null) {
				tuiJianPopMenu = new TuiJianPopupMenu(this);
				tuijianItems = new ArrayList<PopItem>();
				tuijianItems.add(new PopItem("购买数量", "2", true));
				tuijianItems.add(new PopItem("浏览最多", "3", false));
				tuijianItems.add(new PopItem("评价最高", "1", false));

				tuiJianPopMenu.setitems(tuijianItems);

			}
			// The item and dismiss listeners are set again on every show; code 2 makes dismissal
			// restore tuijiantxt.
			tuiJianPopMenu.setlistviewclick(tuijianItemClickListener);
			tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
			tuiJianPopMenu.showAsDropDown(v);

		}
	}

	private void showPricePopMenu(View v) {
		// Like the other popups, it stays closed while a reload is running.
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_price.setTextColor(0xFFF15C3B);
			text_price.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);

			if (pricePopMenu == null) {
				// Its options arrive from PRICE_LIST through setitems after this menu exists.
				pricePopMenu = new TuiJianPopupMenu(mContext);
			}
			pricePopMenu.setlistviewclick(priceItemClickListener);
			pricePopMenu.setondismisslisener(new OnDismissListener(3));
			pricePopMenu.showAsDropDown(v);

		}
	}

	private void showDistrictPopMenu(View v) {

		if (progressBar.getVisibility() != View.VISIBLE) {
			text_district.setTextColor(0xFFF15C3B);
			text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);

			if (districtPopMenu == null) {
				districtPopMenu = new DistrictPopupMenu(mContext);
			}
			districtPopMenu.setlistviewclick(districtItemClickListener);
			// Code 1 makes dismissal reset the district label's colour and arrow.
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);

		}
	}

	private void showTpePopMenu(View v) {
		if (progressBar.getVisibility() != View.VISIBLE) {
			text_fenlei.setTextColor(0xFFF15C3B);
			text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.hd_sel_yes, 0);

			if (typePopMenu == null) {
				// Code 0 below restores the category label when this popup closes.
				typePopMenu = new HuodongPopupMenu(this);
			}
			typePopMenu.setlistviewclick(typeItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
	}

	private AdapterView.OnItemClickListener tuijianItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			PopItem item = (PopItem) parent.getItemAtPosition(position);

			tuijiantxt.setText(item.name);
			// The selected label is mapped to the server's orderby id; a name that matches none
			// leaves orderby unchanged.
			if ("评价最高".equals(item.name)) {
				orderby = "1";
			} else if ("购买数量".equals(item.name)) {
				orderby = "2";
			} else if ("浏览最多".equals(item.name)) {
				orderby = "3";
			}
			// All options are unchecked and only the selected one is checked again, so exactly one
			// shows as chosen.
			for (PopItem it : tuijianItems) {
				it.checked = false;
			}
			tuiJianPopMenu.dimiss();
			page = 0;
			getBlogList();
			// Showing the progress bar blocks all four popups until callAfterDataBack hides it.
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			item.checked = true;
		}
	};

	private AdapterView.OnItemClickListener priceItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			PopItem item = (PopItem) parent.getItemAtPosition(position);
			// The item's display name itself is sent as the price filter.
			price = item.getName();
			pricePopMenu.dimiss();
			text_price.setText(price);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	private AdapterView.OnItemClickListener districtItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
			district = item.getName();

			districtPopMenu.dimiss();

			// The label shows the picked name, but "全城" is swapped for the city name before the
			// request, e.g. picking "全城" shows "全城" and sends getCityName().
			text_district.setText(district);
			if (district.contains("全城")) {
				district = getCityName();
			}
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name = item.getName();
			type_id = item.getId();
			// Any name containing "全部" resets the filter to the root typeId and labels it "全部分类".
			if (name.contains("全部")) {
				name = "全部分类";
				type_id = typeId;
			}

			typePopMenu.dimiss();

			text_fenlei.setText(name);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Each popup gets one of these with its own code (0 category, 1 district, 2 sort, 3 price),
	 * and closing it turns that label grey with the hd_sel_no arrow, undoing the highlight from
	 * its show method.
	 */
	private class OnDismissListener implements
			PopupWindow.OnDismissListener {
		/**
		 * This field shadows the activity's type extra and holds only the popup code.
		 */
		int type;

		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {

			switch (type) {
			case 0:
				/* 全部分类的弹出面板 */
				text_fenlei.setTextColor(0xFF9D9D9D);
				text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;
			case 1:
				/* 地区的弹出面板 */
				text_district.setTextColor(0xFF9D9D9D);
				text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;
			case 2:
				/* 推荐排序的弹出面板 */
				tuijiantxt.setTextColor(0xFF9D9D9D);
				tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;

			case 3:
				/* 价格筛选面板 */
				text_price.setTextColor(0xFF9D9D9D);
				text_price.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.hd_sel_no, 0);
				break;

			}

		}
	}
}
