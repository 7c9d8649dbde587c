/*
 * Lists goods from a visit history and shows one placeholder row when the list is null or empty.
 * Each row shows an image, name, description, price, a struck-through old price and a sold count.
 * A tap opens the goods detail screen by id, and a long press asks the host VisitRecordActivity to
 * show dialog type 1 for that item. The context is cast to BaseActivity for image loading and to
 * VisitRecordActivity on long press, so the host must be both.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.GoodsDetailInforActivity;
import com.welvatro.qcg.activity.VisitRecordActivity;
import com.welvatro.qcg.module.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class VisitGoodsAdapter extends HemaAdapter {
	private ArrayList<GoodsInfor> goods;

	public VisitGoodsAdapter(Context mContext, ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// Returns 1 when there are no goods, so the list requests one row and getView can return
		// the empty view. isEmpty still reports the real state.
		return goods == null || goods.size() == 0 ? 1 : goods.size();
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
					R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			// The holder is kept under the TAG key, and setdata stores the item under the separate
			// button and button_1 keys of the same view, so the holder is not replaced.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsInfor infor = goods.get(position);
		setdata(infor, holder, convertView);
		return convertView;
	}

	private void setdata(GoodsInfor infor, ViewHolder holder, View view) {
		try {
			// An image URL that cannot be parsed falls back to the default_image drawable.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.imageView, url,
							mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		holder.description.setText(infor.getContent());
		holder.price.setText(infor.getPrice());
		// Only the old price gets the 元 suffix. The current price is shown exactly as it arrives.
		holder.oldprice.setText(infor.getOldprice() + "元");
		// setFlags replaces the paint's flags with the strike-through flag, so the old price is
		// drawn crossed out.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.count.setText(
				"已售" + (isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));

		view.setTag(R.id.button, infor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", infor.getId());
				mContext.startActivity(it);
			}
		});
		view.setTag(R.id.button_1, infor);
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long press reads the item from the button tag that the click handler also
				// uses, and the value there is the same item stored under button_1.
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				((VisitRecordActivity)mContext).showDialog(1, null, infor);
				return true;
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);// 原价
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView description;
		TextView price;
		TextView oldprice;
		TextView count;
	}
}
