/*
 * Shows saved shops as a list, with one placeholder row when there are none. Each bound row loads
 * the shop image through the hosting BaseActivity's imageWorker, shows name and price, and lights
 * up to five star images from goodlevel. A tap opens ShopDetailInforActivity with the shop id. A
 * long press stores the shop in the public field shop, then asks CangListActivity to show its pop
 * window, which can read that field. Because of the casts, the context must be both a BaseActivity
 * and a CangListActivity.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.CangListActivity;
import com.welvatro.qcg.activity.ShopDetailInforActivity;
import com.welvatro.qcg.module.ShopDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class CangShopListAdapter extends HemaAdapter {
	private ArrayList<ShopDetailInfor> infors;
	/**
	 * Holds the most recently long-pressed shop; it stays null until the first long press.
	 */
	public ShopDetailInfor shop;

	public CangShopListAdapter(Context mContext,
			ArrayList<ShopDetailInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public int getCount() {
		// Reports one row when the list is null or empty, so getView returns the placeholder.
		return infors == null || infors.size() == 0 ? 1 : infors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		} else {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_shop, null);
				holder = new ViewHolder();
				findview(view, holder);
				view.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder) view.getTag(R.id.TAG);
			}
			ShopDetailInfor infor = infors.get(position);
			setdata(infor, holder, view);
		}
		return view;
	}

	private void setdata(ShopDetailInfor infor, ViewHolder holder, View view) {
		try {
			// If the image address can't be parsed into a URL, the row shows the default image
			// instead.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		// Price falls back to "0" when the inherited isNull check holds.
		holder.price.setText(isNull(infor.getPrice()) ? "0" : infor.getPrice());
		String goodlevel = infor.getGoodlevel();
		// Both an inherited-isNull value and the literal text "null" count as level "0", so the
		// row shows no lit stars.
		if(isNull(goodlevel)||"null".equals(goodlevel)){
			goodlevel="0";
		}
		// For example, goodlevel "3" lights stars 0 to 2 and dims stars 3 and 4.
		setImage(holder, Integer.parseInt(goodlevel));
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ShopDetailInfor info = (ShopDetailInfor) view.getTag(R.id.button);
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", info.getId());
				mContext.startActivity(it);
			}
		});
		view.setTag(R.id.button_0, infor);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				shop = (ShopDetailInfor) view.getTag(R.id.button_0);
				((CangListActivity)mContext).showPopWindow();
				// Returning true consumes the long press, so the tap handler does not also open
				// the detail screen.
				return true;
			}
		});
	}
	
	// Lights the first goodlevel stars of this row and dims the rest
	private void setImage(ViewHolder holder, int goodlevel){
		// The array order follows imageview_0 to imageview_4, so index i is the i-th star from the
		// left.
		ImageView[] images = {holder.star_0, holder.star_1, holder.star_2, holder.star_3, holder.star_4};
		for(int i=0;i<images.length;i++){
			// Levels of 5 or more light all five stars; a level of 0 or below lights none.
			if(i<goodlevel){
				images[i].setImageResource(R.drawable.star_s);
			}else{
				// Every star is set on each bind, so a recycled row never keeps lit stars from an
				// earlier shop.
				images[i].setImageResource(R.drawable.star_n);
			}
		}
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
	}

	private static class ViewHolder {
		ImageView imageView , star_0, star_1, star_2, star_3, star_4;
		TextView name, price;
	}
}
