/*
 * Shows goods as listitem_good rows with image, name, level and content, price and the good's
 * district, and opens PickUpDetailInforActivity with the good's id when a row is tapped. A null or
 * empty list gives one placeholder row; otherwise rows are reused through a ViewHolder kept under
 * R.id.TAG and filled by setdata. Images load through the hosting activity's imageWorker, so the
 * context must be a BaseActivity.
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
import com.welvatro.qcg.activity.PickUpDetailInforActivity;
import com.welvatro.qcg.module.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class PickUpSelectedAdapter extends HemaAdapter {

	private ArrayList<GoodsInfor> goods;

	public PickUpSelectedAdapter(Context mContext,
			ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.goods = goods;
	}


	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// Returns 1 for no goods so the placeholder has a row; getView checks isEmpty first, so
		// goods.get is never reached in that case.
		return (goods == null || goods.size() == 0) ? 1 : goods.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsInfor good = goods.get(position);
		setdata(good, holder, convertView);
		return convertView;
	}

	private void setdata(GoodsInfor infor, ViewHolder holder, View view) {
		try {
			// A malformed image URL shows the default image instead of failing the bind.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		// Level and content are joined by a comma, e.g. level A and content new give A,new.
		holder.description.setText(infor.getLevel()+","+infor.getContent());
		// A missing price or a price of 0 is shown as price negotiable instead of a number.
		if(isNull(infor.getPrice()) || "0".equals(infor.getPrice())){
			holder.danwei.setVisibility(View.INVISIBLE);
			holder.price.setText("价格面议");
		}else{
			holder.danwei.setVisibility(View.INVISIBLE);
			holder.price.setText(infor.getPrice());
		}
		// The old-price view is hidden for every good.
		holder.oldprice.setVisibility(View.INVISIBLE);
		// The count view shows the district text, not a quantity.
		holder.count.setText(infor.getSec_hand_district());
		// Stored on the row so the listener opens the good bound most recently to it.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				Intent it = new Intent(mContext,PickUpDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * Each id must exist in listitem_good; description is looked up under R.id.linearlayout and
	 * cast to TextView, so the view under that id must be a TextView.
	 */
	private void findview(ViewHolder holder, View view) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view
				.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.danwei = (TextView) view.findViewById(R.id.textview_2);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView price;
		TextView oldprice;
		TextView count;
		TextView danwei;
		TextView description;
	}

}
