/*
 * Lists shops from a visit history, with one placeholder row when the list is null or empty. Each
 * row shows an image, name and price, five star icons filled from the shop's goodlevel, and a
 * distance field that stays hidden. A tap opens a food detail screen or a general shop detail
 * screen depending on the shop's type id. A long press asks the host VisitRecordActivity to show
 * dialog type 0 for that shop, so the context must be both a BaseActivity and a
 * VisitRecordActivity.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodGoodsDetailInforActivity;
import com.welvatro.qcg.activity.ShopDetailInforActivity;
import com.welvatro.qcg.activity.VisitRecordActivity;
import com.welvatro.qcg.module.ShopDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class VisitShopAdapter extends HemaAdapter {
	private ArrayList<ShopDetailInfor> infors;

	public VisitShopAdapter(Context mContext, ArrayList<ShopDetailInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		// Returns 1 when there are no shops, so getView runs once and returns the empty view.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_foodshop, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			// The holder lives under the TAG key, and the shop is stored under the button and
			// button_dialog keys, so neither overwrites the holder.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		ShopDetailInfor shop = infors.get(position);
		setdata(shop, holder, convertView);
		return convertView;
	}

	private void setdata(ShopDetailInfor infor, ViewHolder holder, View view) {
		try {
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.imageView, url,
							mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		holder.price.setText(infor.getPrice());
		String level = infor.getGoodlevel();
		// A missing level or the literal text "null" becomes "0" before parsing. For example,
		// "null" gives 0 stars and "4" passes 4 to transScore.
		if (isNull(level) || "null".equals(level)) {
			level = "0";
		}
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4, Integer.parseInt(level));
		// This layout has a distance field that this list always hides.
		holder.distance.setVisibility(View.GONE);

		view.setTag(R.id.button, infor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopDetailInfor infor = (ShopDetailInfor) v
						.getTag(R.id.button);
				// A type id of "1" opens FoodGoodsDetailInforActivity with both id and typeId. Any
				// other type id opens ShopDetailInforActivity with only the id.
				if (infor.getType_id().equals("1")) {
					Intent it = new Intent(mContext,
							FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("typeId", infor.getType_id());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							ShopDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
		view.setTag(R.id.button_dialog, infor);
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ShopDetailInfor infor = (ShopDetailInfor) v.getTag(R.id.button_dialog);
				((VisitRecordActivity)mContext).showDialog(0, infor, null);
				return true;
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		// The stars map to imageview_0 through imageview_4 in order, and transScore receives them
		// in that same order.
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.distance = (TextView) view.findViewById(R.id.textview_4);
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
		TextView price;
		TextView distance;
	}
}
