/*
 * Lists chosen dishes in a pop-up, one row per dish with its name, portion count and line total. A
 * null list is replaced by an empty one, so getCount, getItem and getView never see null. Rows
 * reuse a holder stored with setTag.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.GoodsInfor;

import java.util.ArrayList;

/**
 * 点菜弹出对话框
 *
 */
public class FoodAdapter extends HemaAdapter {
	private ArrayList<GoodsInfor> fenleis;

	private Context mContext;

	/**
	 * Keeps mContext as well, because getView inflates rows with it.
	 */
	public FoodAdapter(Context mContext, ArrayList<GoodsInfor> fenleis) {
		super(mContext);
		this.mContext = mContext;
		if (fenleis == null) {
			this.fenleis = new ArrayList<GoodsInfor>();
		} else {
			this.fenleis = fenleis;
		}
	}

	/**
	 * Swaps the list without redrawing; the caller must notify the adapter.
	 */
	public void setfenleis(ArrayList<GoodsInfor> fenleis) {
		if (fenleis == null) {
			this.fenleis = new ArrayList<GoodsInfor>();
		} else {
			this.fenleis = fenleis;
		}
	}

	@Override
	public int getCount() {
		return fenleis.size();
	}

	@Override
	public Object getItem(int position) {
		return fenleis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder from an earlier inflate, so findViewById runs
		// once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_foodpop, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textview_0);
			holder.count = (TextView) convertView.findViewById(R.id.textview_1);
			holder.price = (TextView) convertView.findViewById(R.id.textview_2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(fenleis.get(position).getName());
		holder.count.setText(fenleis.get(position).getCount()+"份");
		String price = fenleis.get(position).getPrice();
		// Line total is unit price times count; for example, price "12.5" with count 2 shows
		// "25.0元". A price that Double.parseDouble cannot read throws NumberFormatException.
		Double c = Double.parseDouble(price)*fenleis.get(position).getCount();
		holder.price.setText(c + "元");
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView count;
		TextView price;
	}
}
