/*
 * Drives the home screen: it loads banners, then categories, then a paged goods list for the saved
 * city and district, and shows them in one list through FirstPageAdapter. The three requests are
 * chained, each started from the success callback of the one before, and their results go into the
 * shared tops, types and goods lists that freshData hands to the adapter. The page field tracks
 * the goods page and is moved back when a load-more fails. The city button opens a district popup
 * only once isClickable is set, which happens shortly after data is shown or when a load fails.
 */
package com.welvatro.qcg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseFragment;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.CityActivity;
import com.welvatro.qcg.activity.CodeCaptureActivity;
import com.welvatro.qcg.activity.MapSearchActivity;
import com.welvatro.qcg.activity.SelectShopActivity;
import com.welvatro.qcg.adapter.FirstPageAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.BannerInfor;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.view.CityPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 
* @ClassName: FirstPageFragment 
* @Description:首页
*/
public class FirstPageFragment extends BaseFragment {
	private RefreshLoadmoreLayout layout;// 刷新和加载更多控件
	private ProgressBar progressBar;
	private LinearLayout title;
	private Button left;
	private ImageButton right_location,right_code;
	private XtomListView mListView;
	private FirstPageAdapter adapter;
	private CityPopupMenu districtpop;
	/**
	 * Zero-based goods page sent with each goods request; 0 means a fresh first page, and each
	 * load-more adds one.
	 */
	private int page = 0;

	/**
	 * Null until the district request succeeds; resetCity sets it back to null so the next popup
	 * asks again for the new city's districts.
	 */
	private ArrayList<DistrictInfor> districts = null;
	private String city_id,city_name,district_name;
	private ArrayList<BannerInfor> tops = new ArrayList<BannerInfor>();
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	/**
	 * Gates the city button: false until half a second after freshData runs or until a load fails,
	 * and set false again when a pull-to-refresh starts.
	 */
	private boolean isClickable =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_firstpage);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it writes to left, layout and progressBar, which
		// findView must have assigned by then.
		resetCity();

	}
	private void resetCity(){
		districts = null;
		districtpop = null;
		city_name = getCityName();
		city_id = getCityId();
		district_name = getDistrictName();
		log_i("---------- cityname = "+city_name+", district_name = "+district_name);
		// When the whole city is chosen the district name equals the city name, so only one is
		// shown; city "A" with district "A" shows "A", with district "B" shows "AB".
		if(city_name.equals(district_name)){
			left.setText(district_name);
		}else{
			left.setText(city_name+district_name);
		}
		resetDistrict();
	}
	private void resetDistrict(){
		// Starts again from page 0 and hides the list behind the progress bar. The list reappears
		// when the goods request returns or any step of the chain fails.
		page = 0;
		layout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tops.clear();
		getTopAd();
	}
	@Override
	public void onResume() {
		// Pushes the current banner list again, since tops may have been replaced by a new list
		// after the adapter last received it.
		if(adapter != null){
			adapter.setTops(tops);
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private void getTopAd(){
		getNetWorker().bannerList(district_name,"1");
	}
	private void typeList(){
		getNetWorker().typeList("0", "2", 0);
	}
	private void goodList(){
		// Only the district and page vary here; the other arguments are fixed for the home list.
		getNetWorker().blogList("0", district_name, "", "1", "4", "0", "不限", page);
	}
	/** 区县列表  */
	private void districtList(){
		getNetWorker().districtList(city_id);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used when opening the city picker from the popup.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 选择城市
				resetCity();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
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
			// The goods request is the last step of the chain, so its return ends the loading
			// state.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		case BANNER_LIST:
			@SuppressWarnings("unchecked")
			HemaArrayResult<BannerInfor> bResult = (HemaArrayResult<BannerInfor>) baseResult;
			// Replaces the list rather than filling it, so the adapter only sees the new banners
			// once freshData or onResume passes this list in.
			tops = bResult.getObjects();
			typeList();
			break;
		case TYPE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			ArrayList<TypeInfor> t = tResult.getObjects();
			types.clear();
			types.addAll(t);
			goodList();
			break;
		case DISTRICT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
			districts = dResult.getObjects();
			// A whole-city entry with id "0" is put first only when districts came back; an empty
			// list stays empty.
			if(districts!=null&&districts.size()>0){
				DistrictInfor alldis = new DistrictInfor("0", "全城",  city_id, null , null, null, null, null);
				districts.add(0, alldis);
			}
			districtpop.setdistricts(districts);
			break;
		case BLOG_LIST:
			// Read from the request itself so a late response is judged by the page it asked for,
			// not by the current field.
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<GoodsInfor> nResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> newGoods = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(newGoods);
				// With a page size of 20, a first page of 12 items turns load-more off, while 20
				// items leave it on.
				int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo()
						.getSys_pagesize();
				if (newGoods.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end was reached, so load-more is switched off and
				// a toast is shown.
				if (newGoods.size() > 0) {
					goods.addAll(newGoods);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
		default:
			break;
		}
	}
	
	private void freshData(){
		if (adapter == null) {
			// Built once on the first result; later results reuse it and only refresh its lists.
			adapter = new FirstPageAdapter(this,tops,types,goods);
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.setGoods(goods);
			adapter.setTops(tops);
			adapter.setTypes(types);
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，获取数据失败");
			adapter.setGoods(goods);
			adapter.setTops(tops);
			adapter.setTypes(types);

			adapter.notifyDataSetChanged();
		}
		// Enables the city button 500 ms after the list is updated, posted through the title view.
		title.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isClickable = true;
			}
		}, 500);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取数据失败");
			break;
		case BLOG_LIST:
		case TYPE_LIST:
		case BANNER_LIST:
			showTextDialog("获取数据失败");
			// Re-enables the city button so a failed load does not leave it locked, and ends the
			// progress bar of a chain that stops here.
			isClickable = true;
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			String page = netTask.getParams().get("page");
			// A missing or "0" page param counts as a refresh failure; any other page was a
			// load-more.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				// The failed page is asked for again on the next load-more.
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
		// Handles requests that got no usable response, recovering the same way as
		// callBackForServerFailed.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DISTRICT_LIST:
			showTextDialog("获取数据失败");
			break;
		case BLOG_LIST:
		case TYPE_LIST:
		case BANNER_LIST:
			showTextDialog("获取数据失败");
			isClickable = true;
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				// Moves the page back so the next load-more asks for the same page again.
				this.page--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void findView() {
		title = (LinearLayout) findViewById(R.id.title_text);
		left = (Button) findViewById(R.id.title_btn_left);
		right_location = (ImageButton) findViewById(R.id.title_btn_right);
		right_code = (ImageButton) findViewById(R.id.title_btn_code);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),SelectShopActivity.class);
				it.putExtra("typeid", "0");
				startActivity(it);
			}
		});

		left.setOnClickListener(cityclicklistener);

		right_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),MapSearchActivity.class);
				startActivity(it);
			}
		});
		right_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),CodeCaptureActivity.class);
				startActivity(it);
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getTopAd();
				// Locks the city button while the chain reloads; it unlocks after freshData or on
				// failure.
				isClickable = false;
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Only the goods request is repeated on load-more; banners and categories are
				// kept.
				page++;
				goodList();
			}

		});
	}


	private View.OnClickListener cityclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isClickable) {
				// The popup is created once and reused until resetCity drops it after a city
				// change.
				if (districtpop == null) {
					districtpop = new CityPopupMenu(getActivity());
				}
				districtpop.setgridviewclick(districtclicklistener);
				districtpop.setnowlisner(nowcityclicklistener);
				districtpop.showAsDropDown(v,city_name);
				// Districts are fetched lazily on the first open; the response fills the already
				// shown popup through setdistricts.
				if(districts == null){
					districtList();
				}
			}
		}
	};

	private AdapterView.OnItemClickListener districtclicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the list shown in the popup, which includes the whole-city
			// entry at index 0.
			DistrictInfor sel_dis = districts.get(position);
			String selid = sel_dis.getId();
			// Choosing the whole-city entry sets the district name to the city name, so resetCity
			// later shows the name once.
			if("0".equals(selid)){
				district_name = city_name;
				left.setText(district_name);
				saveDistrictName(district_name);
			}else{
				district_name = sel_dis.getName();
				left.setText(city_name + district_name);
				saveDistrictName(district_name);
			}
			districtpop.dimiss();
			// Reloads banners, categories and goods for the newly chosen district.
			resetDistrict();
		}
	};
	private View.OnClickListener nowcityclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(getActivity(), CityActivity.class);
			// The result comes back to onActivityResult with code 1, which reloads the city.
			startActivityForResult(it, 1);
			districtpop.dimiss();
		}
	};
}
