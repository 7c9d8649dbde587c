/*
 * Renders a list of Delivery records, one row each, and opens RenrenOrderDetailActivity with the
 * record's id when a row is tapped. Each row shows an image, the pickup and destination addresses,
 * the payment, name, type, price and count. getView inflates a row or reuses a recycled one,
 * caching its subviews in a ViewHolder under tag R.id.TAG, then setdata fills it from infors at
 * that position. A null or empty list is shown as a single row taken from getEmptyView.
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
import com.welvatro.qcg.activity.RenrenOrderDetailActivity;
import com.welvatro.qcg.module.Delivery;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class RenrenOrderListAdapter extends HemaAdapter {
	
	private ArrayList<Delivery> infors;

	
	public RenrenOrderListAdapter(Context mContext,ArrayList<Delivery> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		// One row is still reported when the list is null or empty, so that getView has a slot in
		// which to return the empty view.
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
		// This must be checked before touching infors, because the single empty row has no
		// Delivery behind it.
		if(isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_renren, null);
			holder = new ViewHolder();
			findview(holder ,convertView);
			convertView.setTag(R.id.TAG, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		Delivery good = infors.get(position);
		setdata(good,holder,convertView);
		return convertView;
	}

	private void setdata(Delivery infor, ViewHolder holder,View view) {
		try {
			// mContext must be a BaseActivity to reach its imageWorker; an image URL that cannot
			// be parsed shows default_image instead.
			URL url = new URL(
					infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView,url,mContext));
		} catch (MalformedURLException e) {
			holder.imageView
					.setImageResource(R.drawable.default_image);
		}
		
			// Only a paytype of exactly "1" hides the payment label; any other value, null
			// included, shows it.
			if("1".equals(infor.getDelivery_paytype()))
				holder.text_paytype.setVisibility(View.GONE);
			else
				holder.text_paytype.setVisibility(View.VISIBLE);
			
		holder.quhuo.setText(infor.getStart_address());
		holder.fahuo.setText(infor.getEnd_address());
		holder.money.setText(infor.getOnline_pay());
		holder.name.setText(infor.getName());
		holder.type.setText(infor.getTypename());
		holder.price.setText(infor.getPrice());
		// The count gets a plus sign in front, so a num of "3" reads "+3".
		holder.count.setText("+"+infor.getNum());
		// This image is hidden on every row of this list.
		holder.qiangdan.setVisibility(View.GONE);
	
		// The row's Delivery is stored on the view itself, so the click handler reads whichever
		// record the recycled row shows now.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Delivery infor = (Delivery) v.getTag(R.id.button);
				Intent it = new Intent(mContext,RenrenOrderDetailActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
		
		
	}

	private void findview(ViewHolder holder, View view) {
		holder.quhuo = (TextView) view.findViewById(R.id.quhuo);
		holder.fahuo = (TextView) view.findViewById(R.id.fawang);
		holder.money = (TextView) view.findViewById(R.id.yunfei);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.text_paytype = (TextView) view.findViewById(R.id.textview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.type = (TextView) view.findViewById(R.id.type);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.qiangdan = (ImageView) view.findViewById(R.id.imageview_0);
		
	}
	
	private static class ViewHolder{
		TextView quhuo;
		TextView fahuo;
		TextView money;
		ImageView imageView;
		TextView text_paytype;
		TextView name;
		TextView type;
		TextView price;
		TextView count;
		ImageView qiangdan;
	}

	
}
