/*
 * Backs an expandable cart list with two parallel lists. cms holds one entry for each shop, and
 * goods holds that shop's items at the same index, so group i must match in both. Check marks are
 * stored on the model objects. checked() works out the shop mark, the select-all mark and the
 * total again, then redraws. Count changes and deletes update the models and then call the
 * activity's cartSaveOperate. The adapter writes the activity's isChecked, allchoose and total
 * fields directly.
 */
package com.welvatro.qcg.adapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.ShopCartActivity;
import com.welvatro.qcg.module.CartGoodInfor;
import com.welvatro.qcg.module.CartListInfor;

import xtom.frame.image.load.XtomImageTask;

/**
 * 购物车: a row a shop, then its goods, each with its check mark, count buttons and delete. A
 * check changes the shop's and the select-all marks and the total on the cart screen; a count
 * change or a delete goes to the cart at once.
 */
public class ShopCartAdapter extends BaseExpandableListAdapter {
	private ShopCartActivity activity;
	private List<CartListInfor> cms;
	private List<List<CartGoodInfor>> goods;

	public ShopCartAdapter(ShopCartActivity activity, List<CartListInfor> cms, List<List<CartGoodInfor>> goods) {
		this.activity = activity;
		this.cms = cms;
		this.goods = goods;
	}

	/**
	 * Returns the live list, so changes made through it show in the adapter.
	 */
	public List<List<CartGoodInfor>> getGoods() {
		return goods;
	}

	/** A shop is checked when all its goods are. */
	public void check(int group) {
		// A shop with no goods counts as checked, because the loop never clears all.
		boolean all = true;
		for (CartGoodInfor good : goods.get(group)) {
			all = all && good.isChecked();
		}
		cms.get(group).setChecked(all);
	}

	/** Select-all is on when every shop is checked. */
	public void checkAll() {
		// Starts as false for an empty cart, so select-all is off when there are no shops.
		boolean all = !cms.isEmpty();
		for (CartListInfor cm : cms) {
			all = all && cm.isChecked();
		}
		activity.isChecked = all;
		activity.allchoose.setBackgroundResource(all ? R.drawable.bt_select_s : R.drawable.bt_select_n);
	}

	/** After a check: the marks, then the total of the checked goods. */
	private void checked(int group) {
		check(group);
		checkAll();
		// Sums price times count over every checked item. For example, one item at "12.5" with
		// count 2 and one at "3" with count 1 give ￥28.00. The price is parsed from a string, so a
		// non-numeric price throws here.
		double total = 0;
		for (List<CartGoodInfor> cgs : goods) {
			for (CartGoodInfor cg : cgs) {
				if (cg.isChecked()) {
					total += Double.valueOf(cg.getPrice()) * cg.getBuycount();
				}
			}
		}
		activity.total.setText("￥" + String.format("%.2f", total));
		// Redraws the rows so their marks match the models.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return cms.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return goods.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cms.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return goods.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift after a delete, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; every action goes through the click listeners on their views.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_shopcart, null);
		}
		final CartListInfor cm = cms.get(groupPosition);
		ImageView check = (ImageView) convertView.findViewById(R.id.imageview);
		check.setBackgroundResource(cm.isChecked() ? R.drawable.bt_select_s : R.drawable.bt_select_n);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every item takes the opposite of the shop's current mark. Tapping a checked shop
				// clears all its items, and tapping an unchecked one checks them all. checked()
				// then sets the shop mark from its items.
				for (CartGoodInfor good : goods.get(groupPosition)) {
					good.setChecked(!cm.isChecked());
				}
				checked(groupPosition);
			}
		});
		((TextView) convertView.findViewById(R.id.textview)).setText(cm.getMerchant_name());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_shopcart_good, null);
		}
		final CartGoodInfor good = goods.get(groupPosition).get(childPosition);
		ImageView check = (ImageView) convertView.findViewById(R.id.imageview_0);
		check.setBackgroundResource(good.isChecked() ? R.drawable.bt_select_s : R.drawable.bt_select_n);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				good.setChecked(!good.isChecked());
				checked(groupPosition);
			}
		});
		ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
		try {
			activity.imageWorker.loadImage(new XtomImageTask(image, new URL(good.getImgurl()), activity));
		} catch (MalformedURLException e) {
			image.setImageResource(R.drawable.default_image);
		}
		((TextView) convertView.findViewById(R.id.textview_0)).setText(good.getName());
		((TextView) convertView.findViewById(R.id.textview_1)).setText("￥" + good.getPrice());
		((TextView) convertView.findViewById(R.id.textview_4)).setText(String.valueOf(good.getBuycount()));
		convertView.findViewById(R.id.imageview_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The minus button stops at 1, so removing the last unit is left to the delete
				// button.
				if (good.getBuycount() > 1) {
					count(good, good.getBuycount() - 1);
				}
			}
		});
		convertView.findViewById(R.id.imageview_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count(good, good.getBuycount() + 1);
			}
		});
		convertView.findViewById(R.id.textview_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A shop left without goods goes from both lists, which stay aligned.
				goods.get(groupPosition).remove(childPosition);
				if (goods.get(groupPosition).isEmpty()) {
					goods.remove(groupPosition);
					cms.remove(groupPosition);
				}
				// The item is already out of the lists when the request goes with code "1" and
				// count "0".
				activity.cartSaveOperate(good.getId(), "1", "0");
			}
		});
		return convertView;
	}

	private void count(CartGoodInfor good, int buycount) {
		// Sets the model's count first, then sends the new count with code "3". For example, plus
		// on a count of 2 sends "3".
		good.setBuycount(buycount);
		activity.cartSaveOperate(good.getId(), "3", String.valueOf(buycount));
	}
}
