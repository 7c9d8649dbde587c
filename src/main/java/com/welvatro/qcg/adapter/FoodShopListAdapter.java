/*
 * Shows a shop's dish menu: row 0 shows the shop's rating as five stars, and each later row shows
 * one dish with add, minus and plus controls. Taps change the dish's count and the public selected
 * list, update two running totals kept in shared preferences under "food_num" and "money", then
 * call setGoodCount on the hosting activity, so mContext must be a FoodGoodsDetailInforActivity.
 * good_sel holds the dish last touched, and tapping a dish row asks the activity for that dish's
 * detail.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodGoodsDetailInforActivity;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ShopDetailInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class FoodShopListAdapter extends HemaAdapter {
	private ShopDetailInfor infor;
	private ArrayList<GoodsInfor> goods;

	public FoodShopListAdapter(Context mContext, ShopDetailInfor infor,
			ArrayList<GoodsInfor> goods) {
		super(mContext);
		this.infor = infor;
		this.goods = goods;
	}

	/**
	 * Only the dish list counts; with no dishes, getView returns the empty view instead of the
	 * rating row.
	 */
	@Override
	public boolean isEmpty() {
		return (goods == null || goods.size() == 0);
	}

	/**
	 * Example: 3 dishes give 4 rows, and an empty list still gives 1.
	 */
	@Override
	public int getCount() {
		// first row shows the shop rating
		return (goods != null && goods.size() != 0) ? (goods.size() + 1) : 1;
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
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, convertView, position);

		return convertView;
	}

	/**
	 * In case 0, a level that isNull reports missing, or the literal text "null", becomes 0; any
	 * other value must parse as an int for transScore.
	 */
	private void setdata(int type, View view, int position) {
		switch (type) {
		case 0:
			ViewHolder_0 holder_0 = (ViewHolder_0) view
					.getTag(R.id.button_0);
			String level = infor.getGoodlevel();
			if (isNull(level)|| "null".equals(level))
				level = "0";
			BaseUtil.transScore(holder_0.star_0, holder_0.star_1,
					holder_0.star_2, holder_0.star_3, holder_0.star_4,
					Integer.parseInt(level));
			break;
		case 1:
			ViewHolder holder = (ViewHolder) view.getTag(R.id.button);
			// Row 0 is the rating, so row 1 shows goods.get(0).
			GoodsInfor good = goods.get(position - 1);
			setData(holder, view, good, position - 1);
			break;
		}
	}

	/**
	 * Listeners are set again on every bind. The handlers read the dish and holder from view tags,
	 * so each tap acts on the dish the row shows at tap time.
	 */
	private void setData(ViewHolder holder, View view, GoodsInfor good,
			int position) {
		try {
			URL url = new URL(good.getImgurl());
			((BaseActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}

		holder.name.setText(good.getName());
		// Shows the last count with "份"; the plus handler also uses this value as the stock limit.
		holder.description.setText(good.getLast_count() + "份");
		holder.price.setText(good.getPrice());

		holder.oldprice.setText(good.getOldprice() + "元");
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// A reused row shows this dish's own count: the counter once it has one, else add.
		holder.text_count.setText(String.valueOf(good.getCount()));
		holder.layout_operate.setVisibility(good.getCount() > 0 ? View.VISIBLE : View.GONE);
		holder.image_add.setVisibility(good.getCount() > 0 ? View.GONE : View.VISIBLE);
		holder.image_add.setTag(R.id.layout, good);
		holder.image_add.setTag(R.id.textview, holder);
		holder.image_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first add sets count 1 and appends the dish to selected. It raises food_num
				// by 1 and money by the price, each starting from 0 if unset: food_num "2", money
				// "30" and price "12" become "3" and "42.0".
				good_sel = (GoodsInfor) v.getTag(R.id.layout);
				ViewHolder holder = (ViewHolder) v.getTag(R.id.textview);
				holder.layout_operate.setVisibility(View.VISIBLE);
				holder.image_add.setVisibility(View.GONE);
				good_sel.setCount(1);
				holder.text_count.setText("1");
				selected.add(good_sel);

				String count = XtomSharedPreferencesUtil.get(mContext,
						"food_num");
				if (isNull(count)) {
					count = "0";
				}
				int d = Integer.parseInt(count) + 1;
				XtomSharedPreferencesUtil.save(mContext, "food_num",
						String.valueOf(d));
				
				String money = XtomSharedPreferencesUtil.get(mContext, "money");
				if (isNull(money)) {
					money = "0";
				}
				double m = Double.parseDouble(money)
						+ Double.parseDouble(good_sel.getPrice());
				XtomSharedPreferencesUtil.save(mContext, "money", String.valueOf(m));

				((FoodGoodsDetailInforActivity) mContext).setGoodCount();
			}
		});
		holder.img_minus.setTag(R.id.layout_0, good);
		holder.img_minus.setTag(R.id.textview_0, holder);
		holder.img_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expects food_num and money to have been saved by an earlier add, because both
				// are parsed here with no default.
				good_sel = (GoodsInfor) v.getTag(R.id.layout_0);
				ViewHolder holder = (ViewHolder) v.getTag(R.id.textview_0);
				String count = XtomSharedPreferencesUtil.get(mContext,
						"food_num");
				int c = Integer.parseInt(count);
				String num = holder.text_count.getText().toString();
				// Decides from the shown count text, not from the dish's count. At "1", the row
				// goes back to the add button, the count becomes 0 and the dish leaves selected.
				// Otherwise it just decrements; either way food_num drops 1 and money drops by one
				// price.
				if (num.equals("1")) {
					holder.layout_operate.setVisibility(View.GONE);
					holder.image_add.setVisibility(View.VISIBLE);
					XtomSharedPreferencesUtil.save(mContext, "food_num", String
							.valueOf(c - 1));
					good_sel.setCount(0);
					selected.remove(good_sel);
				} else {
					int d = Integer.parseInt(num) - 1;
					holder.text_count.setText(String.valueOf(d));
					XtomSharedPreferencesUtil.save(mContext, "food_num", String
							.valueOf(c - 1));
					good_sel.setCount(d);
				}
				String money = XtomSharedPreferencesUtil.get(mContext, "money");
				double m = Double.parseDouble(money)
						- Double.parseDouble(good_sel.getPrice());
				XtomSharedPreferencesUtil.save(mContext, "money", String.valueOf(m));
				((FoodGoodsDetailInforActivity) mContext).setGoodCount();
			}
		});

		holder.img_plus.setTag(R.id.layout_1, good);
		holder.img_plus.setTag(R.id.textview_1, holder);
		holder.img_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				good_sel = (GoodsInfor) v.getTag(R.id.layout_1);
				ViewHolder holder = (ViewHolder) v.getTag(R.id.textview_1);
				String count = XtomSharedPreferencesUtil.get(mContext,
						"food_num");
				// Stops at stock: if the shown count is 3 and last_count is "3", only the toast
				// appears and no count or total changes.
				int shownCount = Integer.parseInt(holder.text_count.getText()
						.toString());
				if (shownCount >= Integer.parseInt(good_sel.getLast_count())) {
					XtomToastUtil.showShortToast(mContext, "抱歉，您选择的商品数量超过了库存量，请重新选择");
				} else {
					// The contains check keeps a dish from entering selected twice after it was
					// added by the add button.
					if (!selected.contains(good_sel)) {
						selected.add(good_sel);
					}
					String t = holder.text_count.getText().toString();
					int tt = Integer.parseInt(t);
					tt++;
					good_sel.setCount(tt);
					holder.text_count.setText(String.valueOf(tt));
					int d = Integer.parseInt(count) + 1;
					XtomSharedPreferencesUtil.save(mContext, "food_num",
							String.valueOf(d));
					
					String money = XtomSharedPreferencesUtil.get(mContext, "money");
					double m = Double.parseDouble(money)
							+ Double.parseDouble(good_sel.getPrice());
					XtomSharedPreferencesUtil.save(mContext, "money", String.valueOf(m));
					((FoodGoodsDetailInforActivity) mContext).setGoodCount();
				}

			}
		});
		// A tap anywhere else on the row asks the activity to load this dish's detail by id.
		view.setTag(R.id.layout_2, good);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				good_sel = (GoodsInfor) v.getTag(R.id.layout_2);
				((FoodGoodsDetailInforActivity) mContext)
						.getGooddetail(good_sel.getId());

			}
		});
	}

	/**
	 * The dish from the latest tap; each handler sets it before using it, and it is public so code
	 * outside the adapter can read the last dish.
	 */
	public GoodsInfor good_sel;
	/**
	 * Writes holders under button_0 and button, the same keys setdata reads back.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pingjia0, null);
			ViewHolder_0 holder_0 = new ViewHolder_0();
			findView_0(holder_0, view);
			view.setTag(R.id.button_0, holder_0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_food, null);
			ViewHolder holder = new ViewHolder();
			findView(holder, view);
			view.setTag(R.id.button, holder);
			break;
		}
		return view;
	}

	private void findView_0(ViewHolder_0 holder, View view) {
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);

	}

	/**
	 * The add, minus and plus controls reuse the ids imageview_0 to imageview_2, which the rating
	 * row uses for stars; they do not clash because they are looked up in a different layout.
	 */
	private void findView(ViewHolder holder, View view) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);

		holder.image_add = (ImageView) view.findViewById(R.id.imageview_0);
		holder.layout_operate = (LinearLayout) view.findViewById(R.id.layout);
		holder.img_minus = (ImageView) view.findViewById(R.id.imageview_1);
		holder.text_count = (TextView) view.findViewById(R.id.textview_4);
		holder.img_plus = (ImageView) view.findViewById(R.id.imageview_2);

	}

	/**
	 * Dishes with a count above zero, in the order first added; minus removes a dish when its
	 * count reaches zero.
	 */
	public ArrayList<GoodsInfor> selected = new ArrayList<GoodsInfor>();

	private static class ViewHolder_0 {
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView description;
		TextView price;
		TextView oldprice;

		ImageView image_add;
		LinearLayout layout_operate;
		ImageView img_minus;
		TextView text_count;
		ImageView img_plus;
	}

}
