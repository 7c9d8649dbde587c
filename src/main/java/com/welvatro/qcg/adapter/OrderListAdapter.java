/*
 * Binds a list of orders to rows of listitem_orderlist, each showing merchant name, fees, a status
 * label, one action button and one inflated sub-row per ordered good. getView reuses rows through
 * a ViewHolder, then setShopData fills the order-level views and passes the goods to setGoodData.
 * The adapter's type_id decides which fee line and status wording apply, while each order's own
 * type_id decides which detail screen a row tap opens. Action-button taps store the tapped order
 * in the public order field before opening the cancel screen or calling submitOrder or deleteOrder
 * on the hosting OrderListActivity, so mContext must be that activity for those actions.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodOrderDetailInforActivity;
import com.welvatro.qcg.activity.OrderCancelReasonActivity;
import com.welvatro.qcg.activity.OrderDetailInforActivity;
import com.welvatro.qcg.activity.OrderListActivity;
import com.welvatro.qcg.activity.OtherOrderDetailInforActivity;
import com.welvatro.qcg.activity.PingjiaActivity;
import com.welvatro.qcg.activity.ShopDetailInforActivity;
import com.welvatro.qcg.module.OrderGoodInfor;
import com.welvatro.qcg.module.OrderListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class OrderListAdapter extends HemaAdapter {
	/**
	 * Order whose action button was tapped most recently; null until the first tap and overwritten
	 * on each later tap.
	 */
	public OrderListInfor order;
	private ArrayList<OrderListInfor> orders;
	/**
	 * Category code for the whole list, compared against literal codes in setShopData to pick the
	 * fee and status display.
	 */
	private String type_id;

	public OrderListAdapter(Context mContext,
			ArrayList<OrderListInfor> orders, String type_id) {
		super(mContext);
		this.orders = orders;
		this.type_id = type_id;
	}

	@Override
	public boolean isEmpty() {
		return orders == null || orders.size() == 0;
	}

	@Override
	public int getCount() {
		// Reports one row when there are no orders, so the list still draws the single placeholder
		// from getEmptyView; with 3 orders it returns 3.
		return (orders == null || orders.size() == 0) ? 1 : orders.size();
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
		// Must run before the list access below: with a null or empty list getCount still reports
		// one row, and orders.get(0) would fail.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		// A new row is inflated and its children looked up once; a recycled row gets the same
		// holder back from the R.id.TAG tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_orderlist, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		OrderListInfor infor = orders.get(position);
		setShopData(holder, infor, convertView);
		return convertView;
	}

	private void setShopData(ViewHolder holder, OrderListInfor infor, View view) {
		holder.shop_name.setText(infor.getMerchant_name());
		// The click listener reads the order back from this tag, so the merchant it opens is the
		// one bound most recently to this row.
		holder.shop_name.setTag(R.id.button_0, infor);
		holder.shop_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderListInfor infor = (OrderListInfor) v
						.getTag(R.id.button_0);
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getMerchant_id());
				it.putExtra("flag", "2");
				mContext.startActivity(it);
			}
		});
		// Categories 2, 4 and 5 show no shipping line; any other category shows one, e.g. sendfee
		// 5 and sendfee_free 50 read as shipping 5 yuan, free over 50 yuan.
		if ("2".equals(type_id) || "4".equals(type_id) || "5".equals(type_id)) {
			holder.sendfee.setVisibility(View.GONE);
		} else {
			holder.sendfee.setVisibility(View.VISIBLE);
			holder.sendfee.setText("运费" + infor.getSendfee() + "元,满"
					+ infor.getSendfee_free() + "元,免运费");
		}
		holder.totalfee.setText("总计：" + infor.getTotalfee() + "元");
		// Categories 2, 6 and 7 use a status table with no delivering state, and status 0 always
		// reads as unused; the other branch also handles status 1 and words status 0 by gain_type.
		if("2".equals(type_id) || "6".equals(type_id) || "7".equals(type_id)){
			if ("0".equals(infor.getStatus())) {
				holder.order_status.setText("未消费");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				holder.text_operate.setText("取消订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			} else if ("2".equals(infor.getStatus())) {
				holder.order_status.setText("交易成功");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				holder.text_operate.setText("删除订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			} else if ("3".equals(infor.getStatus())) {
				holder.order_status.setText("订单已取消");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				holder.text_operate.setText("删除订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			} else if ("4".equals(infor.getStatus())) {
				holder.order_status.setText("已评价");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				holder.text_operate.setText("删除订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			}
		}else{
			if ("0".equals(infor.getStatus())) {
				// gain_type 0 shows unused; any other value, null included, shows awaiting
				// delivery.
				if("0".equals(infor.getGain_type()))
					holder.order_status.setText("未消费");
				else
					holder.order_status.setText("待配送");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				holder.text_operate.setText("取消订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			}  else if ("1".equals(infor.getStatus())) {
				holder.order_status.setText("配送中");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hong));
				// Only this state offers confirm receipt, which the click handler below maps to
				// submitOrder.
				holder.text_operate.setText("确认收货");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			} else if ("2".equals(infor.getStatus())) {
				holder.order_status.setText("交易成功");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				holder.text_operate.setText("删除订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			} else if ("3".equals(infor.getStatus())) {
				holder.order_status.setText("订单已取消");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				holder.text_operate.setText("删除订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			} else if ("4".equals(infor.getStatus())) {
				holder.order_status.setText("已评价");
				holder.order_status.setTextColor(mContext.getResources().getColor(R.color.status_hui));
				holder.text_operate.setText("删除订单");
				holder.text_operate.setTextColor(mContext.getResources().getColor(R.color.title));
			}
		}
		
		// The handler picks its action by the button's current text, so the labels set above and
		// the literals compared below must stay identical; text that matches none of the three
		// does nothing.
		holder.text_operate.setTag(R.id.button_1, infor);
		holder.text_operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved to the field before the activity calls below, which take no order
				// argument.
				order = (OrderListInfor) v.getTag(R.id.button_1);
				String value = ((TextView) v).getText().toString();
				if ("取消订单".equals(value)) {
					Intent it = new Intent(mContext,
							OrderCancelReasonActivity.class);
					it.putExtra("id", order.getId());
					mContext.startActivity(it);
				} else if ("确认收货".equals(value)) {
					((OrderListActivity) mContext).submitOrder();
				} else if ("删除订单".equals(value)) {
					((OrderListActivity) mContext).deleteOrder();
				}
			}
		});
		setGoodData(holder, infor);
		// R.id.district is a separate tag key from those on the name and action views, so each of
		// the three listeners reads its own copy of the order.
		view.setTag(R.id.district, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderListInfor order = (OrderListInfor) v
						.getTag(R.id.district);
				// Uses the order's own type_id, not the adapter's: 2, 6 and 7 open the other-order
				// detail, 1 opens the food detail, and anything else, null included, opens the
				// general detail.
				String type = order.getType_id();
				if("2".equals(type) || "6".equals(type) || "7".equals(type)){
					Intent it = new Intent(mContext,OtherOrderDetailInforActivity.class);
					it.putExtra("id", order.getId());
					mContext.startActivity(it);
				}else{
					if ("1".equals(type)) {
						Intent it = new Intent(mContext,FoodOrderDetailInforActivity.class);
						it.putExtra("id", order.getId());
						mContext.startActivity(it);
					} else {
						Intent it = new Intent(mContext,OrderDetailInforActivity.class);
						it.putExtra("id", order.getId());
						mContext.startActivity(it);
					}
				}
			}
		});
	}

	private void setGoodData(ViewHolder holder, OrderListInfor infor) {
		ArrayList<OrderGoodInfor> goods = infor.getBlog_array();
		int size = (goods == null || goods.size() == 0) ? 0 : goods.size();
		// A recycled row still holds its previous order's goods, so they are cleared and fresh
		// sub-rows inflated, one per good and none for a null or empty list.
		holder.layout_goods.removeAllViews();
		for (int i = 0; i < size; i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_ordergood, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageview);
			TextView title = (TextView) view.findViewById(R.id.textview_0);
			TextView price = (TextView) view.findViewById(R.id.textview_1);
			TextView count = (TextView) view.findViewById(R.id.textview_3);
			TextView pingjia = (TextView) view.findViewById(R.id.textview_4);
			// A malformed image URL falls back to the default picture; the loader comes from the
			// hosting activity, so mContext must be a BaseActivity.
			try {
				URL url = new URL(goods.get(i).getImgurl());
				((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
						imageView, url, mContext));
			} catch (MalformedURLException e) {
				imageView.setImageResource(R.drawable.default_image);
			}
			title.setText(goods.get(i).getName());
			price.setText(goods.get(i).getPrice());
			// Quantity is prefixed with X, e.g. buycount 3 shows X3.
			count.setText("X" + goods.get(i).getBuycount());
			// Review controls appear only for completed orders (status 2): good status 4 shows
			// reviewed, status 2 a tappable review link, and any other status keeps the slot
			// INVISIBLE so the layout does not shift; for other order statuses the slot is GONE.
			if("2".equals(infor.getStatus())){
				if("4".equals(goods.get(i).getStatus())){
					pingjia.setVisibility(View.VISIBLE);
					pingjia.setText("已评价");
				}else if("2".equals(goods.get(i).getStatus())){
					pingjia.setVisibility(View.VISIBLE);
					pingjia.setText("评价");
					pingjia.setTag(R.id.cancel, goods.get(i));
					pingjia.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							OrderGoodInfor good = (OrderGoodInfor) v.getTag(R.id.cancel);
							Intent it = new Intent(mContext,PingjiaActivity.class);
							// The good's id is sent as orderid and its keyid as goodid.
							it.putExtra("orderid", good.getId());
							it.putExtra("goodid", good.getKeyid());
							mContext.startActivity(it);
						}
					});
				}else{
					pingjia.setVisibility(View.INVISIBLE);
				}
			}else{
				pingjia.setVisibility(View.GONE);
			}
			holder.layout_goods.addView(view);
		}
	}

	/**
	 * Caches the child views of one order row so findViewById runs only when the row is first
	 * inflated.
	 */
	private static class ViewHolder {
		TextView shop_name;
		TextView order_status;
		TextView totalfee;
		TextView sendfee;
		LinearLayout layout_goods;
		TextView text_operate;
	}

	/**
	 * Maps each generic id to its field; every id must exist in listitem_orderlist, or
	 * findViewById returns null and the matching holder field stays null.
	 */
	private void findview(ViewHolder holder, View view) {
		holder.shop_name = (TextView) view.findViewById(R.id.textview_0);
		holder.order_status = (TextView) view.findViewById(R.id.textview_1);
		holder.layout_goods = (LinearLayout) view
				.findViewById(R.id.linearlayout);
		holder.sendfee = (TextView) view.findViewById(R.id.textview_2);
		holder.totalfee = (TextView) view.findViewById(R.id.textview_3);
		holder.text_operate = (TextView) view.findViewById(R.id.textview_4);
	}
}
