/*
 * Lists shops with an image, name, price, a five-star rating and the distance from the supplied
 * user position. getView inflates a row or reuses a recycled one, keeping its ViewHolder under
 * R.id.TAG. setdata fills the row and sets a click handler that opens FoodGoodsDetailInforActivity
 * for shops of type "1" and ShopDetailInforActivity for any other type. The user's lng and lat
 * strings are fixed at construction and used for every row's distance.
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
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodGoodsDetailInforActivity;
import com.welvatro.qcg.activity.ShopDetailInforActivity;
import com.welvatro.qcg.module.ShopDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class ShopAdapter extends HemaAdapter {

	private ArrayList<ShopDetailInfor> infors;
	private String lng;
	private String lat;
	
	public ShopAdapter(Context mContext,ArrayList<ShopDetailInfor> infors,String lng,String lat) {
		super(mContext);
		this.infors = infors;
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		// Returning one row for a null or empty list gives getView the slot for the empty view.
		return isEmpty()? 1:infors.size();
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
		if(isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_foodshop, null);
			holder = new ViewHolder();
			findview(convertView,holder);
			convertView.setTag(R.id.TAG, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		ShopDetailInfor shop = infors.get(position);
		setdata(shop,holder,convertView);
		return convertView;
	}

	private void setdata(ShopDetailInfor infor, ViewHolder holder,View view) {
		
		try {
			// mContext must be a BaseActivity to reach its imageWorker; an image URL that cannot
			// be parsed falls back to default_image.
			URL url = new URL(
					infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView,url,mContext));
		} catch (MalformedURLException e) {
			holder.imageView
					.setImageResource(R.drawable.default_image);
		}
		
		holder.name.setText(infor.getName());
		holder.price.setText(infor.getPrice());
		// A missing or literal "null" goodlevel counts as zero stars; any other value must be an
		// integer string for parseInt.
		String level = infor.getGoodlevel();
		if(isNull(level)||"null".equals(level))
			level = "0";
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4,Integer.parseInt(level));
		
		// A distance is computed only when all four coordinates are present and none is the string
		// "0"; otherwise the row shows 未知 (unknown).
		if(isNull(lat)||"0".equals(lat)||isNull(lng)||"0".equals(lng)||isNull(infor.getLat())||"0".equals(infor.getLat())||isNull(infor.getLng())||"0".equals(infor.getLng()))
			holder.distance.setText("未知");
		else{
			double lat1 = Double.parseDouble(lat);
			double lng1 = Double.parseDouble(lng);
			double lat2 = Double.parseDouble(infor.getLat());
			double lng2 = Double.parseDouble(infor.getLng());
			double distance = BaseUtil.GetDistance(lat1, lng1, lat2, lng2);
			// This truncates to two decimals rather than rounding: 3.14159 becomes 314 and then
			// 3.14, shown as "3.14km".
			distance = (int)(distance*100);
			distance = distance/100;
			holder.distance.setText(distance+"km");
		}
	
		
		// The shop is stored on the row's tag, so the click handler acts on the shop the recycled
		// row currently shows.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopDetailInfor infor = (ShopDetailInfor) v.getTag(R.id.button);
				 // Food shops also pass their type id as "typeId"; other shops pass only the id.
				 if(infor.getType_id().equals("1")){
					Intent it = new Intent(mContext,FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("typeId", infor.getType_id());
					mContext.startActivity(it);
				}else{
					Intent it = new Intent(mContext,ShopDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
				
			}
		});
		
		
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
		holder.distance = (TextView) view.findViewById(R.id.textview_4);
	}

	private static class ViewHolder{
		ImageView imageView;
		TextView name;
		ImageView star_0,star_1,star_2,star_3,star_4;
		TextView price;
		TextView distance;
	}
}
