/*
 * Shows a paged list of deliveries, filtered by a district name and a type name, and reloads it
 * from page 0 whenever those filters change. Each request goes through getBlogList with the
 * current page, district_name and typeName. The responses come back through the callBack methods,
 * which switch on the request kind. A response for page 0 replaces the list, and any other page is
 * appended to it. Pull to refresh resets page, load more increments it, and a failed load more
 * decrements it again. The two filter popups fetch their options the first time they are tapped
 * and keep them in typeItems and districtItems.
 */
package com.welvatro.qcg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseFragment;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FahuoActivity;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.RenrenCenterActivity;
import com.welvatro.qcg.adapter.RenrenOrderAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.view.DistrictPopupMenu;
import com.welvatro.qcg.view.HuodongPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 人人快递
 */
public class OrderFragment extends BaseFragment {
	private ImageButton left;
	private TextView title;
	private Button right;
	private LinearLayout layout_empty;
	private TextView text_login;
	private LinearLayout layout1;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ProgressBar progressBar;
	
	private LinearLayout layout_fenlei;
	private TextView text_fenlei;
	
	private LinearLayout layout_district;
	private TextView text_district;
	
	private HuodongPopupMenu typePopMenu;//分类
	private DistrictPopupMenu districtPopMenu;
	/**
	 * Created on the first list response and bound to goods, so later changes to goods only need a
	 * notify.
	 */
	private RenrenOrderAdapter adapter;
	private ArrayList<TypeInfor> typeItems;
	private ArrayList<DistrictInfor> districtItems;
	/**
	 * An empty string means no type filter; choosing the "全部" entry puts it back to this.
	 */
	private String typeName = "";
	private String district_name;
	/**
	 * The list the adapter shows, changed in place: cleared on page 0 and appended to on later
	 * pages.
	 */
	private ArrayList<Delivery> goods = new ArrayList<Delivery>();

	/**
	 * Index of the page last requested; 0 means the first page.
	 */
	private int page = 0;

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order);
		super.onCreate(savedInstanceState);
		district_name=getDistrictName();
		getBlogList();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads from the first page each time the tab is shown again.
		if(!isHidden()){
			//刷新数据
			district_name=getDistrictName();
			page = 0;
			getBlogList();
		}
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onResume() {
		// Reloads, from the first page, only when the district returned by getDistrictName()
		// differs from the one last used for the list.
		if(!district_name.equals(getDistrictName())){
			//刷新数据
			district_name=getDistrictName();
			page = 0;
			getBlogList();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Removes the repeating pollRunnable callback so it no longer fires after destroy.
		stopNext();
		super.onDestroy();
	}	
	/**
	 * Requests the list again with the current page and filters, then schedules itself to run
	 * again through startNext.
	 */
	private Runnable pollRunnable = new Runnable() {

		@Override
		public void run() {
			getBlogList();
			startNext();
		}
	};

	
	
	/**
	 * Pending callbacks are removed before posting, so at most one pollRunnable is queued. pollRunnable posts itself
	 * again every 5000 ms until stopNext runs.
	 */
	public void startNext() {
		stopNext();
		layout1.postDelayed(pollRunnable, 5000);
	}

	public void stopNext() {
		layout1.removeCallbacks(pollRunnable);
	}
	/**
	 * The response arrives in callBackForServerSuccess under DELIVERY_LIST, where the page
	 * parameter decides whether the list is replaced or extended.
	 */
	private void getBlogList() {
		getNetWorker().deliveryList("", district_name, typeName, "","", page);

	}
	private void districtList() {
		// 获取区县列表
		getNetWorker().districtList(getCityId());
	}
	private void typeList() {
		// 获取快递类别
		getNetWorker().deliverytypeList();
	}
	/**
	 * Swaps the list area for the empty layout and hides both title buttons.
	 */
	public void showEmpty() {
		layout_empty.setVisibility(View.VISIBLE);
		layout1.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
	}

	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	/**
	 * After a list response, shows the list and hides the progress bar. This undoes what the
	 * filter item clicks set up, and it also lets the filter popups open again.
	 */
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Puts a "全城" entry first, with getCityId() as its id; choosing it sends "全城" as the
		// district name.
		case DISTRICT_LIST:
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			ArrayList<DistrictInfor> districts = dResult.getObjects();
			districtItems = new ArrayList<DistrictInfor>();
			//初始化全城
			DistrictInfor dAll=new DistrictInfor(getCityId(), "全城","", "", "", "", "", "");
			districtItems.add(dAll);
			districtItems.addAll(districts);
			districtPopMenu.setitems(districtItems);
			break;
		case DELIVERY_TYPE_LIST:
			HemaArrayResult<TypeInfor> tResult = (HemaArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> types = tResult.getObjects();
			typeItems = new ArrayList<TypeInfor>();
			//初始化全部分类
			TypeInfor tAll=new TypeInfor("0", "全部");
			typeItems.add(tAll);
			typeItems.addAll(types);
			typePopMenu.setitems(typeItems);
			break;
		case DELIVERY_LIST:
			// Reads the page sent with the request, not the field, so the result goes to the page
			// that was asked for even if the field has changed since.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Delivery> nResult = (HemaPageArrayResult<Delivery>) baseResult;
			ArrayList<Delivery> deliveries = nResult.getObjects();
			// For a first page: a result shorter than the system page size means no more pages.
			// With a page size of 10, 10 items keep load more on, while 7 items turn it off.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(deliveries);
				int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo()
						.getSys_pagesize();
				if (deliveries.size() < sysPagesize) {
					layout.setLoadmoreable(false);// 没有下一页了
				} else {
					layout.setLoadmoreable(true);// 还有下一页
				}
			} else {
				layout.loadmoreSuccess();
				if (deliveries.size() > 0) {
					goods.addAll(deliveries);
				} else {
					layout.setLoadmoreable(false);// 没有下一页了
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the empty-list message on the adapter in both cases, then binds it on the first call or
	 * refreshes it on later ones.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new RenrenOrderAdapter(this, goods);
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，目前尚没有任何信息");
			adapter.notifyDataSetChanged();
		}
	}

	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			// On failure the option lists stay null, so the next tap on that filter asks for them
			// again.
			showTextDialog(baseResult.getMsg());
			break;
		case DELIVERY_TYPE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case DELIVERY_LIST:
			showTextDialog(baseResult.getMsg());
			// As when the network fails: the pull ends, and a failed page is asked for again.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				page--;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles failures where no server result arrived; only the list request is handled here.
	 */
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_LIST:
			showTextDialog("获取订单列表失败");
			String page = netTask.getParams().get("page");
			// A request with no page parameter is treated as a first-page refresh.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				// The next load more asks for the failed page again.
				layout.loadmoreFailed();
				this.page--;
			}
			break;
		default:
			break;
		}
	}

	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);

		layout_empty = (LinearLayout) findViewById(R.id.layout);
		text_login = (TextView) findViewById(R.id.textview);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		layout_fenlei=(LinearLayout) findViewById(R.id.fenlei_lay);
		text_fenlei=(TextView) findViewById(R.id.fenleitxt);
		
		layout_district=(LinearLayout) findViewById(R.id.district_lay);
		text_district=(TextView) findViewById(R.id.districttxt);
		mListView = (XtomListView) findViewById(R.id.listview);

	}

	/**
	 * Sets the title texts and shows the list area, then wires the clicks and the refresh and load
	 * more gestures. Load more increments page before it asks, which is why the failure callbacks
	 * step page back.
	 */
	protected void setListener() {
		title.setText("人人快递");
		right.setText("我要发货");
		layout_empty.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);

		setListener(left);
		setListener(right);
		setListener(text_login);
		
		setListener(layout_fenlei);
		setListener(layout_district);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getBlogList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getBlogList();
			}
		});
	}
	/**
	 * Uses one listener per view and picks the action by view id, so each id handled below must
	 * match a view passed in here.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_btn_left:
					Intent it = new Intent(getActivity(),
							RenrenCenterActivity.class);
					startActivity(it);
					break;
				case R.id.title_btn_right:
					 it = new Intent(getActivity(),
							FahuoActivity.class);
					startActivity(it);
					break;
				case R.id.textview:
					 it = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(it);
					break;
				// Opens the menu first and fetches the categories only while none are cached.
				case R.id.fenlei_lay:
					showTpePopMenu(v);
					if(typeItems==null){
						typeList();
					}
					break;
				case R.id.district_lay:
					showDistrictPopMenu(v);
					if(districtItems==null){
						districtList();
					}
					break; 
				default:
					break;
				}
			}
		});
	}
	/**
	 * Does nothing while the progress bar is showing, that is, while a filtered reload is still
	 * loading. Otherwise it highlights the label, reuses or creates the menu, and sets a dismiss
	 * listener that greys the label again.
	 */
	private void showTpePopMenu(View v){
		if(progressBar.getVisibility()!=View.VISIBLE){
			text_fenlei.setTextColor(0xfff15c3b);
			text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
			if(typePopMenu==null){
				typePopMenu=new HuodongPopupMenu(getActivity());
			}
			typePopMenu.setlistviewclick(typeItemClickListener);
			typePopMenu.setondismisslisener(new OnDismissListener(0));
			typePopMenu.showAsDropDown(v);
		}
	}
	private void showDistrictPopMenu(View v){
		if(progressBar.getVisibility()!=View.VISIBLE){
			text_district.setTextColor(0xfff15c3b);
			text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
			if(districtPopMenu==null){
				districtPopMenu=new DistrictPopupMenu(getActivity());
			}
			districtPopMenu.setlistviewclick(districtItemClickListener);
			districtPopMenu.setondismisslisener(new OnDismissListener(1));
			districtPopMenu.showAsDropDown(v);
		}
	}
	/**
	 * Choosing an entry whose name contains "全部" clears the filter and labels it "全部分类"; any other
	 * entry filters by its name. The list then reloads from page 0, with the progress bar shown
	 * until callAfterDataBack.
	 */
	private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
			String name=item.getName();
			if(name.contains("全部")){
				typeName = "";
				name="全部分类";
			}else{
				typeName = item.getName();
			}
			typePopMenu.dimiss();
			XtomToastUtil.showShortToast(getActivity(), name);
			text_fenlei.setText(name);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Uses the chosen name directly as the district filter, "全城" included, and reloads from page 0
	 * with the progress bar shown.
	 */
	private AdapterView.OnItemClickListener districtItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
			district_name=item.getName();
			districtPopMenu.dimiss();
			text_district.setText(district_name);
			page = 0;
			getBlogList();
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * type 0 restores the category label and type 1 restores the district label; any other value
	 * changes nothing.
	 */
	private class OnDismissListener implements PopupWindow.OnDismissListener{
		
		int type;
		public OnDismissListener(int type) {
			this.type=type;
		}
		@Override
		public void onDismiss() {
			switch (type) {
			case 0:
				text_fenlei.setTextColor(0xff9d9d9d);
				text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
				break;
			case 1:
				text_district.setTextColor(0xff9d9d9d);
				text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
				break;
			default:
				break;
			}
			
		}
	}
	
}
