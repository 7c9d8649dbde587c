/*
 * Feeds a home-page list with three row kinds: position 0 is a paged banner, position 1 a paged
 * category strip, and every later position one goods item. getView asks getItemViewType for the
 * kind, inflates a layout through getview only when no recycled view is offered, then fills it
 * through setdata. Each kind's holder is stored on its root view under its own tag id, so setdata
 * can read the holder back from a recycled view. The banner pager adapter is kept in a field so
 * setTops can refresh the live banner, while setTypes and setGoods only swap their lists.
 */
package com.welvatro.qcg.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseFragmentActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodGoodsDetailInforActivity;
import com.welvatro.qcg.activity.GoodsDetailInforActivity;
import com.welvatro.qcg.module.BannerInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.TypeInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomFragment;
import xtom.frame.image.load.XtomImageTask;

public class FirstPageAdapter extends HemaAdapter {
	private ArrayList<BannerInfor> tops;
	private ArrayList<TypeInfor> types;
	private ArrayList<GoodsInfor> goods;

	/**
	 * The three lists are kept as given and may be null, since isEmpty and getCount both test for
	 * null before using them.
	 */
	public FirstPageAdapter(XtomFragment mFragment,
			ArrayList<BannerInfor> tops, ArrayList<TypeInfor> types,
			ArrayList<GoodsInfor> goods) {
		super(mFragment);
		this.tops = tops;
		this.types = types;
		this.goods = goods;
	}

	/**
	 * Once setData_0 has built the banner pager adapter, the new list is pushed into it and
	 * redrawn at once; before row 0 is first bound, adapter is null and only the field changes.
	 */
	public void setTops(ArrayList<BannerInfor> tops) {
		this.tops = tops;
		if (adapter != null) {
			adapter.setInfors(tops);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only replaces the field; row 1 picks the new list up when it is next bound, because
	 * setData_1 builds a fresh pager adapter from types each time.
	 */
	public void setTypes(ArrayList<TypeInfor> types) {
		this.types = types;
	}

	/**
	 * Only replaces the field; the rows change once the list is redrawn, for example after
	 * notifyDataSetChanged.
	 */
	public void setGoods(ArrayList<GoodsInfor> goods) {
		this.goods = goods;
	}

	/**
	 * True only when all three lists are null or empty; banners alone, with no types or goods,
	 * still give false, so the header rows are drawn.
	 */
	@Override
	public boolean isEmpty() {
		boolean isTop = false;
		if (tops == null || tops.size() == 0)
			isTop = true;
		boolean isType = false;
		if (types == null || types.size() == 0)
			isType = true;
		boolean isGood = false;
		if (goods == null || goods.size() == 0)
			isGood = true;
		return isTop && isType && isGood;
	}

	/**
	 * Example: 5 goods give 7 rows, and null or empty goods still give 2, so the banner and type
	 * rows always have a slot.
	 */
	@Override
	public int getCount() {
		// banner row and type row come before the goods rows
		return (goods != null && goods.size() != 0) ? (goods.size() + 2) : 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Maps 0 to 0, 1 to 1 and every position from 2 on to 2; the result must stay below
	 * getViewTypeCount, so adding a row kind means changing both methods.
	 */
	@Override
	public int getItemViewType(int position) {
		return position >= 2 ? 2 : position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * ListView only hands back a recycled view of the same type, so the holder that setdata reads
	 * matches the kind inflated by getview; when all lists are empty, each slot gets the view from
	 * getEmptyView instead.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, position, convertView);
		return convertView;
	}

	/**
	 * Each kind reads its holder under the same tag key that getview wrote (button, button_0,
	 * button_1); if the two sides disagree, the cast gets null.
	 */
	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			ViewHolder_0 holder_0 = (ViewHolder_0) view
					.getTag(R.id.button);
			setData_0(holder_0);
			break;
		case 1:
			ViewHolder_1 holder_1 = (ViewHolder_1) view
					.getTag(R.id.button_0);
			setData_1(holder_1);
			break;
		case 2:
			ViewHolder holder = (ViewHolder) view.getTag(R.id.button_1);
			// Goods index is the row position minus the two header rows, so position 2 shows
			// goods.get(0).
			GoodsInfor infor = goods.get(position - 2);
			setdata(infor, holder, view);
			break;
		}
	}

	/**
	 * Images load through the hosting activity's imageWorker, so mContext must be a
	 * BaseFragmentActivity; a URL string that java.net.URL rejects shows the default image
	 * instead.
	 */
	private void setdata(GoodsInfor infor, ViewHolder holder, View view) {
		try {
			URL url = new URL(infor.getImgurl());
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}

		holder.name.setText(infor.getName());
		holder.description.setText(infor.getContent());

		holder.price.setText(infor.getPrice());

		holder.oldprice.setText(infor.getOldprice()+"元");
		// Draws the old price struck through, next to the current price.
		holder.oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// The sold count falls back to "0" when isNull reports the pay count as missing.
		holder.count.setText("已售"+(isNull(infor.getPaycount())?"0":infor.getPaycount()));
		
		// The item is stored on the row itself, and the click handler reads it back from the
		// clicked view, so a recycled row opens the item it currently shows.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				// 判断是否是餐饮商品
				if ("1".equals(infor.getBlog_type())) {
					Intent it = new Intent(mContext,
							FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getMerchant_id());
					it.putExtra("typeId", infor.getType_id());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}
	
	/**
	 * Builds a new banner pager adapter on every bind of row 0 and keeps it in the adapter field
	 * for setTops. The page listener gets the same instance, so its indicator follows the pages.
	 */
	private void setData_0(ViewHolder_0 holder){
		adapter = new TopAddViewPagerAdapter(mContext, tops,
				holder.layout);
		adapter.setInfors(tops);
		holder.pager.setAdapter(adapter);
		holder.pager.setOnPageChangeListener(new PageChangeListener(
				adapter));
	}
	
	/**
	 * Same pattern for categories, but the adapter stays local, so nothing outside this bind can
	 * refresh it; a fresh one replaces it each time row 1 is bound.
	 */
	private void setData_1(ViewHolder_1 holder){
		TypeViewPagerAdapter adapter_type = new TypeViewPagerAdapter(
				mContext, types, holder.layout);
		adapter_type.setInfors(types);
		adapter_type.notifyDataSetChanged();
		holder.pager.setAdapter(adapter_type);
		holder.pager
		.setOnPageChangeListener(new TypePageChangeListener(
				adapter_type));
	}
	
	/**
	 * Inflates the layout for the given kind, caches its child views in a holder and tags the
	 * holder onto the root view; a type outside 0 to 2 returns null.
	 */
	private View getview(int type){
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_first0, null);
			ViewHolder_0 holder_0 = new ViewHolder_0();
			holder_0.pager = (ViewPager) view
					.findViewById(R.id.viewpager);
			holder_0.layout = (RelativeLayout) view
					.findViewById(R.id.layout);
			view.setTag(R.id.button, holder_0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_first1, null);
			ViewHolder_1 holder_1 = new ViewHolder_1();
			holder_1.pager = (ViewPager) view
					.findViewById(R.id.viewpager1);
			holder_1.layout = (RelativeLayout) view
					.findViewById(R.id.layout_0);
			view.setTag(R.id.button_0, holder_1);
			break;
		case 2:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_first2, null);
			ViewHolder holder = new ViewHolder();
			findview(view, holder);
			view.setTag(R.id.button_1, holder);
			break;
		}
		return view;
	}

	private void findview(View view, ViewHolder holder) {

		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view
				.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}

	/**
	 * Holds the banner row's pager and the layout passed to its pager adapter.
	 */
	private static class ViewHolder_0 {
		ViewPager pager;
		RelativeLayout layout;
	}

	private static class ViewHolder_1 {
		ViewPager pager;
		RelativeLayout layout;
	}

	/**
	 * Holds the goods row's views, found once by findview and reused on every bind.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView description;
		TextView price;
		TextView oldprice;
		TextView count;
	}

	/**
	 * Banner pager adapter from the latest bind of row 0; null until then, which setTops checks.
	 */
	private TopAddViewPagerAdapter adapter;
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		TopAddViewPagerAdapter mAdapter;

		public PageChangeListener(TopAddViewPagerAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * Checks the indicator child whose index equals the selected page, so the indicator needs
		 * one RadioButton per page in page order; a missing indicator or child is skipped.
		 */
		@Override
		public void onPageSelected(int position) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator
							.getChildAt(position);
					if (rbt != null)
						rbt.setChecked(true);
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private class TypePageChangeListener implements ViewPager.OnPageChangeListener {
		TypeViewPagerAdapter mAdapter;

		public TypePageChangeListener(TypeViewPagerAdapter adapter) {
			mAdapter = adapter;
		}

		/**
		 * Same indicator sync for the category pager: the radio button at the selected page index
		 * is checked, if it exists.
		 */
		@Override
		public void onPageSelected(int position) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator
							.getChildAt(position);
					if (rbt != null)
						rbt.setChecked(true);
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
