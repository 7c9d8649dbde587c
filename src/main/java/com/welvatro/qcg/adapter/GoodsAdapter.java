/*
 * Fills a list with goods rows, each showing an image, name, content text, price, a struck-through
 * old price ending in "元" and a sold count. A null or empty list still reports one row, and
 * getView returns the framework's empty view for it. Otherwise each row view is inflated once, and
 * its child views are cached in a ViewHolder stored under the R.id.TAG tag before setdata rebinds
 * it. setdata also tags the row with its GoodsInfor under R.id.button, so the click listener reads
 * the item back from the clicked view and opens one of three detail screens chosen by blog type.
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
import com.welvatro.qcg.activity.FoodGoodsDetailInforActivity;
import com.welvatro.qcg.activity.GoodsDetailInforActivity;
import com.welvatro.qcg.activity.PickUpDetailInforActivity;
import com.welvatro.qcg.module.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class GoodsAdapter extends HemaAdapter {
	/**
	 * The list is kept by reference from the constructor, so the adapter sees the caller's later
	 * changes to it.
	 */
	private ArrayList<GoodsInfor> goods;
	
	public GoodsAdapter(Context mContext, ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}
	
	@Override
	public int getCount() {
		// The single slot for an empty list holds the placeholder: null or zero goods gives 1 row,
		// and 5 goods gives 5 rows.
		return goods == null || goods.size() == 0 ? 1 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows reach their data through view tags, not through getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder has no ViewHolder tag, and goods.get would throw on a null or empty
		// list, so this check comes before both.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder is tagged on it so
		// later reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_good, null);
			holder = new ViewHolder();
			findview(convertView, holder);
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
			// The image goes through the imageWorker of the hosting BaseActivity, so mContext must
			// be a BaseActivity or the cast throws. A URL that fails to parse shows the default
			// image instead.
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		holder.description.setText(infor.getContent());
		holder.price.setText(infor.getPrice());
		holder.oldprice.setText(infor.getOldprice() + "元");
		// setFlags replaces all paint flags of this view with strike-through on every bind.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// When isNull reports the paycount missing, the row shows "已售0"; otherwise it shows the
		// raw value, so "12" gives "已售12".
		holder.count.setText("已售"
				+ (isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));
		// The listener reads the item from this tag at click time, so a recycled row opens the
		// item last bound to it.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				// Blog type "1" opens the food detail with the merchant id as "id", and "6" opens
				// the pick-up detail with the goods id; both add "typeId". Any other value,
				// including null, opens the plain goods detail with "id" only.
				if ("1".equals(infor.getBlog_type())) {
					Intent it = new Intent(mContext,
							FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getMerchant_id());
					it.putExtra("typeId", infor.getType_id());
					mContext.startActivity(it);
				}else if("6".equals(infor.getBlog_type())){
					Intent it = new Intent(mContext,
							PickUpDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("typeId", infor.getType_id());
					mContext.startActivity(it);
				}else{
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}
	/**
	 * Runs once per inflated row; each id must name a view of the cast type in listitem_good.
	 */
	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);
		holder.count = (TextView) view.findViewById(R.id.textview_4);
	}
	/**
	 * Caches one row's six child views between binds.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView description;
		TextView price;
		TextView oldprice;
		TextView count;
	}

}
