/*
 * Binds a list of Delivery records to list rows, and shows one empty-view row when the list is
 * null or empty. getView inflates or recycles a row and caches its child views in a ViewHolder.
 * setData then fills the texts, queues a rounded image load on the XtomListView, and picks the
 * action button's label and enabled state from keytype and status. Each row and its button carry
 * their Delivery as a tag. The click handlers copy it into the shared delivery field, which the
 * cancel popup and the long-press remove dialog later read when they send requests through
 * netWorker.
 */
package com.welvatro.qcg.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseNetWorker;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.RenrenOrderDetailFa0Activity;
import com.welvatro.qcg.activity.RenrenOrderDetailFa1Activity;
import com.welvatro.qcg.activity.RenrenOrderDetailFa2Activity;
import com.welvatro.qcg.activity.RenrenOrderDetailKuai0Activity;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

/**
 * Acts as the click and long-click listener for every row and button, and tells them apart by view
 * id inside the handlers.
 */
public class RenrenOrder2Adapter extends HemaAdapter implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * The caller's list, kept by reference; a null list is treated by getCount and isEmpty like an
	 * empty one.
	 */
	private ArrayList<Delivery> deliveries;
	/**
	 * Receives the image tasks queued for each row position.
	 */
	private XtomListView listView;
	/**
	 * Sends the cancel, distribute and remove requests triggered from rows.
	 */
	private BaseNetWorker netWorker;
	public RenrenOrder2Adapter(BaseActivity mContext,
			ArrayList<Delivery> deliveries, XtomListView listView,BaseNetWorker netWorker) {
		super(mContext);
		this.deliveries = deliveries;
		this.listView = listView;
		this.netWorker = netWorker;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the empty view can be shown: null or 0 items gives
		// 1, and 3 items gives 3.
		int count = deliveries == null ? 0 : deliveries.size();
		return count == 0 ? 1 : deliveries.size();
	}

	@Override
	public boolean isEmpty() {
		int count = deliveries == null ? 0 : deliveries.size();
		return count == 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not looked up through the adapter; the handlers take the Delivery from the
		// clicked view's tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This check must come before deliveries.get, which would fail on an empty list while
		// getCount reports one row.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		// Recycled rows reuse the holder saved under R.id.TAG_VIEWHOLDER, so findViewById runs
		// only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_renrenorder, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Delivery delivery = deliveries.get(position);
		setData(position, holder, delivery);
		return convertView;
	}

	/**
	 * Image task that rounds the loaded bitmap's corners with a radius of 15 before the image view
	 * receives it.
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// 对获取到的图片进行圆角化处理
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15.0f));
		}
	}

	/**
	 * Fills one row. Every branch sets the button's visibility, enabled state and text, because
	 * the view may have been recycled from another delivery.
	 */
	private void setData(int position, ViewHolder holder, Delivery infor) {
		// The image load is queued on the list view, keyed by row position, rather than run here.
		// An imgurl that cannot be parsed falls back to the default image.
		try {
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new ImageTask(holder.imageView, url,
					mContext, null);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		// The payment-type label is hidden only when delivery_paytype is "1".
		if ("1".equals(infor.getDelivery_paytype())) {
			holder.text_paytype.setVisibility(View.GONE);
		} else {
			holder.text_paytype.setVisibility(View.VISIBLE);
		}
		holder.quhuo.setText(infor.getStart_address());
		holder.fahuo.setText(infor.getEnd_address());
		holder.money.setText(infor.getPay());
		holder.name.setText(infor.getName());
		holder.type.setText(infor.getTypename());
		holder.price.setText(infor.getPrice());
		// The count is shown with a leading plus, so a num of "2" displays as "+2".
		holder.count.setText("+"+infor.getNum());
		String keytype=infor.getKeytype();
		// keytype "1" rows offer cancellation until status "3". The button is tagged with the
		// delivery so that onClick can read it.
		if ("1".equals(keytype)) {
			String status=infor.getStatus();
			holder.button.setVisibility(View.VISIBLE);
			if ("3".equals(status)) {
				holder.button.setEnabled(false);
				holder.button.setText("已完成");
				holder.button.setTextColor(
						mContext.getResources().getColor(R.color.white));
			}else {
				holder.button.setEnabled(true);
				holder.button.setText("取消订单");
				holder.button.setTag(infor);
				holder.button.setOnClickListener(this);
			}
		} else{
			String status=infor.getStatus();
			holder.button.setVisibility(View.VISIBLE);
			if ("3".equals(status)) {
				holder.button.setEnabled(false);
				holder.button.setText("已完成");
				holder.button.setTextColor(
						mContext.getResources().getColor(R.color.white));
			}else if ("1".equals(status)) {
				holder.button.setEnabled(true);
				holder.button.setText("开始配送");
				holder.button.setTag(infor);
				holder.button.setOnClickListener(this);
			}else if ("2".equals(status)) {
				holder.button.setEnabled(false);
				holder.button.setText("正在配送...");
				holder.button.setTag(infor);
				holder.button.setOnClickListener(this);
			}
			else  {
				holder.button.setEnabled(false);
				holder.button.setText("已取消");
				holder.button.setTextColor(
						mContext.getResources().getColor(R.color.white));
			}
		}
		// The whole row gets both listeners: onClick opens a detail screen, and onLongClick may
		// offer removal.
		holder.allitem.setTag(infor);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	/**
	 * Looks up each row child by id. The casts assume listitem_renrenorder declares these views
	 * with matching types.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.allitem=view.findViewById(R.id.allitem);
		holder.quhuo = (TextView) view.findViewById(R.id.quhuo);
		holder.fahuo = (TextView) view.findViewById(R.id.fawang);
		holder.money = (TextView) view.findViewById(R.id.yunfei);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.text_paytype = (TextView) view.findViewById(R.id.textview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.type = (TextView) view.findViewById(R.id.type);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.button = (Button) view.findViewById(R.id.button);
	}

	/**
	 * Shared by onClick, onLongClick and both dialogs. Each handler overwrites it from the tapped
	 * view's tag, and the dialog callbacks read it later.
	 */
	public Delivery delivery;

	@Override
	public void onClick(View v) {
		delivery = (Delivery) v.getTag();
		String keytype=delivery.getKeytype();
		String status=delivery.getStatus();
		Intent it;
		switch (v.getId()) {
		// For keytype "1", status "2" first asks for confirmation in a popup and any other status
		// cancels at once. For keytype "2", status "1" starts delivery. All other combinations do
		// nothing.
		case R.id.button:
			User user = hm_QcgApplication.getInstance().getLoginUser();
			if ("1".equals(keytype)) {
				if ("2".equals(status)) {
					alertDialog();
				}else {
					netWorker.deliveryCancel(user.getToken(), delivery.getId());
				}
			}
			if ("2".equals(keytype)) {
				if ("1".equals(status)) {
					netWorker.distribute(user.getToken(), delivery.getId());
				}
			}
			break;
		// Row taps open a detail screen chosen by keytype and status. For keytype "1", statuses
		// "1" and "3" share RenrenOrderDetailFa1Activity and differ only in the status extra;
		// statuses not listed open nothing.
		case R.id.allitem:
			if ("1".equals(keytype)) {
				if ("0".equals(status)) {
					it = new Intent(mContext, RenrenOrderDetailFa0Activity.class);
					it.putExtra("id", delivery.getId());
					mContext.startActivity(it);
				}
				if ("1".equals(status)) {
					it = new Intent(mContext, RenrenOrderDetailFa1Activity.class);
					it.putExtra("id", delivery.getId());
					it.putExtra("status", 1);
					mContext.startActivity(it);
				}
				if ("2".equals(status)) {
					it = new Intent(mContext, RenrenOrderDetailFa2Activity.class);
					it.putExtra("id", delivery.getId());
					mContext.startActivity(it);
				}
				if ("3".equals(status)) {
					it = new Intent(mContext, RenrenOrderDetailFa1Activity.class);
					it.putExtra("id", delivery.getId());
					it.putExtra("status", 3);
					mContext.startActivity(it);
				}
			}
			// For keytype "2", every status other than "1" opens the same screen with status 3.
			if ("2".equals(keytype)) {
				if ("1".equals(status)) {
					it = new Intent(mContext, RenrenOrderDetailKuai0Activity.class);
					it.putExtra("id", delivery.getId());
					it.putExtra("status", 1);
					mContext.startActivity(it);
				}else{
					it = new Intent(mContext, RenrenOrderDetailKuai0Activity.class);
					it.putExtra("id", delivery.getId());
					it.putExtra("status", 3);
					mContext.startActivity(it);
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Returning true consumes the long press in every case, so the row does not also treat it as a
	 * click.
	 */
	@Override
	public boolean onLongClick(View v) {
		delivery = (Delivery) v.getTag();
		String status = delivery.getStatus();
		switch (v.getId()) {
		case R.id.allitem:
			// Only rows with status "3" or "4" offer the remove dialog.
			if (status.equals("3") ||status.equals("4") ) {
				showLongDialog();
			}
			break;
		}
		return true;
	}

	public void showLongDialog() {
		// The builder is created once and reused. The title is reset on every call because delivery
		// changes between calls.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(delivery.getName());
			// Items come from R.array.delete, and LongItemListener acts only on index 0.
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle(delivery.getName());
		builder.show();
	}

	private class LongItemListener implements
	android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the first item sends a request; any other index does nothing here.
			switch (which) {
			case 0:
				User user = hm_QcgApplication.getInstance().getLoginUser();
				// This reads the delivery field when the item is chosen, so it removes the row most
				// recently long-pressed.
				netWorker.accountRemove(user.getToken(), "2", delivery.getId());
				break;
			}
		}

	}
	/**
	 * Created lazily by showLongDialog and then kept for the adapter's lifetime.
	 */
	private AlertDialog.Builder builder;

	private ViewGroup mViewGroup_exit;

	/**
	 * The cancel-confirmation popup. alertDialog replaces it on every call and dismisses the old
	 * one first.
	 */
	private PopupWindow mWindow_exit;

	private TextView bt_cancel, bt_ok, content,content2;

	/**
	 * Builds a full-screen, focusable popup from pop_content2 warning that the freight cannot be
	 * returned. The cancel text only closes it, and the ok text sends deliveryCancel.
	 */
	private void alertDialog() {
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}

		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.FILL_PARENT); // 设置大小
		mWindow_exit
		.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true); // 设置焦点
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation); // 进入方式
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content2, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		content2 = (TextView) mViewGroup_exit.findViewById(R.id.content2);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		// The popup is shown before its texts and listeners are set; they are filled in right
		// after on the same inflated view.
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		content.setText("快递已开始配送，运费不能返还");
		content2.setText("！");
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = hm_QcgApplication.getInstance().getLoginUser();
				// The popup is dismissed before the request is sent. delivery still refers to the
				// row whose button opened it.
				mWindow_exit.dismiss();
				netWorker.deliveryCancel(user.getToken(), delivery.getId());
			}
		});
	}
	/**
	 * Holds the views found by findView. Several fields map to differently named ids, such as
	 * money to R.id.yunfei and fahuo to R.id.fawang.
	 */
	private static class ViewHolder {
		TextView quhuo;
		TextView fahuo;
		TextView type;
		TextView count;
		TextView money;
		ImageView imageView;
		TextView name;
		TextView price;
		Button button;
		TextView text_paytype;
		View allitem;
	}
}
