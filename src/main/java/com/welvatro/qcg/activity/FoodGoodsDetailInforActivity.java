/*
 * Shows one shop's goods list with a cart bar, driving a chain of network requests through the
 * callback methods. A successful shop request fills the title and the delivery-fee text, then asks
 * for the goods list, whose results fill the list adapter. getGooddetail starts a goods-detail
 * request; its success records the good in the visit database and asks for its pictures, and the
 * picture list's success opens a centred popup for that good. The cart count and total live in
 * shared preferences under "food_num" and "money", which are reset to "0" on creation and read
 * back by setGoodCount.
 */
package com.welvatro.qcg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.ToLogin;
import com.welvatro.qcg.adapter.FoodAdapter;
import com.welvatro.qcg.adapter.FoodShopListAdapter;
import com.welvatro.qcg.adapter.FoodViewPagerAdapter;
import com.welvatro.qcg.db.VisitGoodDBHelper;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ImageListInfor;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.view.AutoChangeViewPager;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class FoodGoodsDetailInforActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	/**
	 * Each successful goods-list response is appended here; the shown code never clears it, and
	 * freshdata hands the list to the adapter.
	 */
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private FoodShopListAdapter adapter;
	private ShopDetailInfor infor;
	private String district, id, typeId;
	/**
	 * Holds the detail from the last BLOG_GET success, and the popup renders whatever is stored
	 * here.
	 */
	private GoodsInfor good;
	/**
	 * Refilled on each IMG_LIST success, and the same list object is passed to the popup's pager
	 * adapter.
	 */
	private ArrayList<ImageListInfor> images = new ArrayList<ImageListInfor>();
	/**
	 * Sent with every goods-list request, and callBackForGetDataFailed treats a "0" page as a
	 * refresh failure.
	 */
	private int page = 0;
	private RelativeLayout relativeLayout;
	private TextView text_goodcount, text_sendfee, text_totalprice, text_ok;
	private LinearLayout foodPopMenu;
	private ImageView image_container;
	private ImageView bt_close;
	private TextView good_title, text_jianjie, text_good_desc, text_old,
			text_price;
	private AutoChangeViewPager pager;
	private RelativeLayout view;
	private FoodViewPagerAdapter adapter_img;
	private ViewGroup mViewGroup;
	private PopupWindow mWindow;
	private ListView foodListView;
	private FoodAdapter foodAdapter;
	/**
	 * Tracks whether foodPopMenu is visible. The cart icon toggles it, and a tap on the menu
	 * itself resets it to false.
	 */
	private boolean isShow = false;
	private VisitGoodDBHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and text_goodcount and text_totalprice, used a
		// few lines below, are only assigned in findView.
		setContentView(R.layout.activity_fooddetailinfor);
		super.onCreate(savedInstanceState);
		district = getDistrictName();

		// Each visit starts with an empty cart: both preference keys are zeroed, and the bar shows
		// the same zeros.
		XtomSharedPreferencesUtil.save(mContext, "money", "0");
		XtomSharedPreferencesUtil.save(mContext, "food_num", "0");
		text_goodcount.setText("0");
		text_totalprice.setText("0元");
		helper = VisitGoodDBHelper.get(mContext);
		// This shop request is the first step of the chain. The goods list is requested only after
		// it succeeds, because freshdata builds the adapter with the shop info.
		getshopdetail();
	}

	/**
	 * 获取商家详情
	 */
	private void getshopdetail() {
		getNetWorker().merchantGet(id);
	}

	/**
	 * 获取商品列表
	 */
	private void getBlogList() {
		// Apart from the shop type, district, shop id and current page, the filter arguments are
		// fixed.
		getNetWorker().blogList(typeId, district, "0", "1", "6", id, "不限",
				page);

	}

	/**
	 * 获取商品详情
	 */
	public void getGooddetail(String id) {
		// Here the parameter id is a good's id and shadows the shop-id field.
		getNetWorker().blogGet(id);

	}

	/**
	 * 获取图片列表
	 */
	private void getImageList() {
		// The picture list is keyed by the adapter's good_sel id, not by the good field filled
		// from BLOG_GET.
		getNetWorker().imgList("2", adapter.good_sel.getId());

	}

	private void showPop(GoodsInfor good) {
		// Dismissing the old window first keeps only one detail popup open at a time.
		if (mWindow != null) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);// 宽度为整个屏幕的宽度
		mWindow.setHeight(LayoutParams.WRAP_CONTENT);// 高度适应内容
		mWindow.setBackgroundDrawable(new BitmapDrawable());// 不设置背景的话，就不能触摸屏幕令popupwindow消失
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewGroup = (ViewGroup) inflater.inflate(R.layout.popup_food, null);
		// This must run after mViewGroup is inflated and before setData, which writes into the
		// views that findview assigns.
		findview();
		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);// 居中显示

		setData();
	}

	private void findview() {
		pager = (AutoChangeViewPager) mViewGroup.findViewById(R.id.viewpager);
		good_title = (TextView) mViewGroup.findViewById(R.id.textview_0);
		bt_close = (ImageView) mViewGroup.findViewById(R.id.image);
		view = (RelativeLayout) mViewGroup.findViewById(R.id.layout);
		text_jianjie = (TextView) mViewGroup.findViewById(R.id.textview_1);
		text_good_desc = (TextView) mViewGroup.findViewById(R.id.textview_3);
		text_old = (TextView) mViewGroup.findViewById(R.id.textview_4);
		text_price = (TextView) mViewGroup.findViewById(R.id.textview_5);

	}

	private void setData() {
		good_title.setText(good.getName());
		bt_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		// With no pictures, automatic paging on the pager is stopped.
		if (images == null || images.size() == 0) {
			pager.stopNext();
		}
		adapter_img = new FoodViewPagerAdapter(mContext, images, view);
		pager.setAdapter(adapter_img);
		pager.setOnPageChangeListener(new PageChangeListener(adapter_img));
		text_jianjie.setText(good.getContent());

		text_good_desc.setText(good.getDetail());
		text_old.setText(good.getOldprice() + "元");
		// The struck-through old price sits beside the plain current price.
		text_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		text_price.setText(good.getPrice());

	}

	private class PageChangeListener implements OnPageChangeListener {
		FoodViewPagerAdapter mAdapter;

		public PageChangeListener(FoodViewPagerAdapter adapter) {
			super();
			mAdapter = adapter;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The indicator button at the selected position is checked. A null at any step means
			// nothing changes; for example, position 2 checks the third child.
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator
							.getChildAt(position);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case BLOG_GET:
			// This dialog stays open after BLOG_GET succeeds, because callAfterDataBack closes it
			// only for IMG_LIST, so it also covers the picture request.
			showProgressDialog("正在获取...");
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
		case IMG_LIST:
			cancelProgressDialog();
			break;
		case BLOG_LIST:
			// This runs after every goods-list response, success or failure, and reveals the list
			// and cart bar in place of the spinner.
			layout.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.VISIBLE);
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
		case IMG_LIST:
			HemaPageArrayResult<ImageListInfor> mResult = (HemaPageArrayResult<ImageListInfor>) baseResult;
			ArrayList<ImageListInfor> imageList = mResult.getObjects();
			// Clearing before adding makes the popup show only this good's pictures, not those of
			// a good shown earlier.
			if (images != null && images.size() > 0) {
				images.clear();
			}
			images.addAll(imageList);
			// The popup opens only after the pictures arrive, so the pager adapter is built with a
			// full list.
			showPop(good);
			break;

		case BLOG_LIST:
			HemaPageArrayResult<GoodsInfor> gResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> infors = gResult.getObjects();
			// A shop with no goods adds nothing, and freshdata still runs so the adapter can show
			// its empty message.
			goods.addAll(infors);
			freshdata();
			break;
		case BLOG_GET:
			HemaArrayResult<GoodsInfor> iResult = (HemaArrayResult<GoodsInfor>) baseResult;
			// Only the first object of the detail response is used.
			good = iResult.getObjects().get(0);
			// Each viewed good is recorded in the visit database before its pictures are
			// requested.
			helper.insert(good);
			getImageList();
			break;
		case MERCHANT_GET:
			HemaArrayResult<ShopDetailInfor> sResult = (HemaArrayResult<ShopDetailInfor>) baseResult;
			infor = sResult.getObjects().get(0);
			// The send fee and free-delivery threshold stored here are also read when the confirm
			// button opens the order screen.
			saveShopInfor(infor);
			title.setText(infor.getName());
			text_sendfee.setText("配送费" + infor.getSendfee() + "元,满"
					+ infor.getSendfee_free() + "元免运费");
			// The goods list is requested only now, so the adapter always gets a non-null shop.
			getBlogList();
			break;

		default:
			break;
		}
	}

	private void freshdata() {
		// The first call creates the adapter and attaches it to the list; later calls only refresh
		// it, since goods is the same list the adapter holds.
		if (adapter == null) {
			adapter = new FoodShopListAdapter(mContext, infor, goods);
			adapter.setEmptyString("抱歉, 该商家尚没有商品");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉, 该商家尚没有商品");
			adapter.notifyDataSetChanged();
		}

	}

	/** A refused detail or picture list closes the dialog that BLOG_GET showed, then says why. */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		cancelProgressDialog();
		super.callBackForServerFailed(netTask, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// The dialog shown when BLOG_GET starts is closed on either request's failure.
		case BLOG_GET:
		case IMG_LIST:
			cancelProgressDialog();
			showTextDialog("获取数据失败");
			break;
		case BLOG_LIST:
			// The page value is read back from the failed task's own parameters, not from the page
			// field.
			String page = netTask.getParams().get("page");
			// A missing or "0" page counts as a refresh failure, and freshdata still runs so the
			// adapter exists and can show its empty message.
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
				freshdata();
			} else {
                layout.loadmoreFailed();
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		title = (TextView) this.findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) this
				.findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		mListView = (XtomListView) this.findViewById(R.id.listview);
		relativeLayout = (RelativeLayout) this.findViewById(R.id.layout);
		text_goodcount = (TextView) this.findViewById(R.id.textview_0);
		image_container = (ImageView) this.findViewById(R.id.imageview_1);
		text_sendfee = (TextView) this.findViewById(R.id.textview_1);
		text_totalprice = (TextView) this.findViewById(R.id.textview_2);
		text_ok = (TextView) this.findViewById(R.id.textview_3);
		foodPopMenu = (LinearLayout) this.findViewById(R.id.layout_0);
		foodListView = (ListView) this.findViewById(R.id.listview1);
	}

	@Override
	protected void getExras() {
		// id is the shop id used by every request and by both activities started from this screen.
		id = mIntent.getStringExtra("id");
		typeId = mIntent.getStringExtra("typeId");
	}

	public void setGoodCount() {
		String count = XtomSharedPreferencesUtil
				.get(mContext, "food_num");
		// An empty stored value is shown as 0, so the bar never displays a blank count.
		if (isNull(count)) {
			count = "0";
		}
		text_goodcount.setText(count);
		String money = XtomSharedPreferencesUtil
				.get(mContext, "money");
		if (isNull(money)) {
			money = "0";
		}
		text_totalprice.setText(money + "元");
	}

	@Override
	protected void setListener() {
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", id);
				it.putExtra("flag", "1");
				startActivity(it);

			}
		});
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Pull-to-refresh and load-more are both turned off, so the page field only ever sends its
		// initial value.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
		// The cart bar is filled from shared preferences once the listeners are in place.
		setGoodCount();

		
		text_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = hm_QcgApplication.getInstance().getLoginUser();
				String count = text_goodcount.getText().toString();
				if (isNull(count)) {
					count = "0";
				}
				// Without a logged-in user, the login prompt is shown whatever the count.
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// The count is parsed from the badge text, which setGoodCount fills from
					// "food_num".
					if (Integer.parseInt(count) == 0) {
						XtomToastUtil.showShortToast(mContext, "抱歉,您尚未选中任何商品");
					} else {
						Intent it = new Intent(mContext, FoodOrderActivity.class);
						it.putExtra("id", id);
						it.putExtra("fee", infor.getSendfee());
						it.putExtra("sendfee_free", infor.getSendfee_free());
						// The selected goods are handed over through the application object, not
						// through the intent.
						hm_QcgApplication.getInstance().setSelected_goods(adapter.selected);
						startActivity(it);
					}

				}

			}
		});
		image_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an adapter or any selection, the toast is shown and isShow is left
				// unchanged.
				if (adapter == null) {
					XtomToastUtil.showShortToast(mContext, "抱歉,您尚未选中任何商品");
				} else if (adapter.selected.size() == 0) {
					XtomToastUtil.showShortToast(mContext, "抱歉,您尚未选中任何商品");
				} else {
					// Each tap with goods selected flips the menu between shown and hidden.
					if (isShow) {
						isShow = false;
						foodPopMenu.setVisibility(View.GONE);
					} else {
						isShow = true;
						foodPopMenu.setVisibility(View.VISIBLE);
						showSelectedGood();

					}
				}

			}
		});

	}

	private void showSelectedGood() {
		// The adapter is created once, and later calls give it the current selection before
		// refreshing.
		if (foodAdapter == null) {
			foodAdapter = new FoodAdapter(mContext, adapter.selected);
			foodAdapter.setEmptyString("抱歉,您尚未选中任何商品");
			foodListView.setAdapter(foodAdapter);
		} else {
			foodAdapter.setfenleis(adapter.selected);
			foodAdapter.setEmptyString("抱歉,您尚未选中任何商品");
			foodAdapter.notifyDataSetChanged();
		}
		// A tap anywhere on the menu hides it and resets isShow, so the next icon tap shows it
		// again.
		foodPopMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				foodPopMenu.setVisibility(View.GONE);
				isShow = false;

			}
		});

	}

}
