/*
 * Shows saved goods as a list, with one placeholder row when there are none. Each bound row loads
 * its image through the hosting BaseActivity's imageWorker, fills in name, content, price, a
 * struck-through old price and a paid count, and gets new tap and long-press listeners. A tap
 * opens one of two detail screens, chosen by blog_type. A long press stores the item in the public
 * field good, then asks CangListActivity to show its pop window, which can read good. Because of
 * the casts, the context must be both a BaseActivity and a CangListActivity.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.CangListActivity;
import com.welvatro.qcg.activity.FoodGoodsDetailInforActivity;
import com.welvatro.qcg.activity.GoodsDetailInforActivity;
import com.welvatro.qcg.module.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class CangGoodsListAdapter extends HemaAdapter {
	private ArrayList<GoodsInfor> infors;
	/**
	 * Holds the most recently long-pressed item; it stays null until the first long press.
	 */
	public GoodsInfor good;

	public CangGoodsListAdapter(Context mContext , ArrayList<GoodsInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public int getCount() {
		// Reports one row when the list is null or empty, so getView can return the placeholder.
		return infors==null||infors.size()==0 ? 1: infors.size();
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
		return infors==null||infors.size()==0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(isEmpty()){
			return getEmptyView(parent);
		}else{
			ViewHolder holder;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.listitem_good, null);
				holder = new ViewHolder();
				findview(view,holder);
				view.setTag(R.id.TAG, holder);
			}else{
				holder = (ViewHolder) view.getTag(R.id.TAG);
			}
			GoodsInfor infor = infors.get(position);
			setdata(infor,holder,view);
		}
		return view;
	}
	private void setdata(GoodsInfor infor, ViewHolder holder,View view) {
		try {
			// If the image address can't be parsed into a URL, the row falls back to the default
			// image.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		holder.description.setText(infor.getContent());
		holder.price.setText(infor.getPrice());
		holder.oldprice.setText(infor.getOldprice()+"元");
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The paid count falls back to "0" when the inherited isNull check holds for it.
		holder.count.setText("已售"+(isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));
		// The click handler reads the item back from this keyed tag, so after a rebind it acts on
		// the row's current goods.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				GoodsInfor infor = (GoodsInfor) view.getTag(R.id.button);
				
				// blog_type "1" opens the food detail screen, keyed by merchant id and type id;
				// any other value, including null, opens the goods detail screen by the item's own
				// id.
				if("1".equals(infor.getBlog_type())){
					Intent it = new Intent(mContext, FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getMerchant_id());
					it.putExtra("typeId", infor.getType_id());
					mContext.startActivity(it);
				}else{
					Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
				
			}
		});
		// The long-press handler uses a second key for the same item.
		view.setTag(R.id.button_0, infor);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				good = (GoodsInfor) view.getTag(R.id.button_0);
				((CangListActivity)mContext).showPopWindow();
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}
	private static class ViewHolder{
		ImageView imageView;
		TextView name,description,price,oldprice,count;
	}
}
