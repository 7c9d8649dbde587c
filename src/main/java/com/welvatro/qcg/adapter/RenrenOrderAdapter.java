/*
 * Binds a list of Delivery orders to rows of a fragment's list, showing a single empty-state row
 * when there are none. Each row shows the order's image, addresses, pay and item details. Tapping
 * a row opens RenrenOrderDetailActivity with the order id. Tapping the row's grab button sends a
 * rush request for that order when a user is logged in with role "1". A per-request listener shows
 * and hides a progress dialog, removes the order from the shared list on server success and
 * redraws, or shows a dialog on failure.
 */
package com.welvatro.qcg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseFragmentActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseNetTaskExecuteListener;
import com.welvatro.qcg.BaseNetWorker;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.RenrenOrderDetailActivity;
import com.welvatro.qcg.fragment.OrderFragment;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

@SuppressLint("ViewTag")
public class RenrenOrderAdapter extends HemaAdapter {
	/**
	 * Cast from the fragment's activity in the constructor; it supplies the image loader and the
	 * progress and text dialogs.
	 */
	private BaseFragmentActivity mactivity;
	private OrderFragment mFragment;
	/**
	 * The same list the caller passed in, not a copy; a successful rush removes entries from it,
	 * so the owner sees the change too.
	 */
	private ArrayList<Delivery> goods;

	public RenrenOrderAdapter(OrderFragment fragment,
			ArrayList<Delivery> goods) {
		super(fragment);
		mactivity = (BaseFragmentActivity) fragment.getActivity();
		mFragment = fragment;
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		// A null list counts as empty, so getCount and getView never dereference it.
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// With no data this still reports one row so the empty-state view can be drawn; e.g. an
		// empty list gives 1, and three orders give 3.
		return isEmpty() ? 1 : goods.size();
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
			// The empty view is returned without a ViewHolder, so a later recycled view may not
			// carry the R.id.TAG holder.
			return getEmptyView(parent);
		}
		final ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_renren, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			// The holder is stored under a resource-id key so the view's other tags stay free for
			// the order object.
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		final Delivery good = goods.get(position);
		setdata(good, holder, convertView);
		return convertView;
	}

	/**
	 * Binds one order to a row and re-attaches both click listeners on every bind, because
	 * recycled rows may show a different order.
	 */
	private void setdata(final Delivery infor, ViewHolder holder, View view) {
		try {
			URL url;
			// A null or unparseable image URL throws MalformedURLException, and the row falls back
			// to the default image.
			url = new URL(infor.getImgurl());
			mactivity.imageWorker.loadImage(new XtomImageTask(
					holder.imageView, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
        // Only the exact string "1" hides the pay-type label; any other value, including null,
        // shows it.
        if("1".equals(infor.getDelivery_paytype())){
        	holder.text_paytype.setVisibility(View.GONE);
        }else{
        	holder.text_paytype.setVisibility(View.VISIBLE);
        }
        
		holder.quhuo.setText(infor.getStart_address());
		holder.fahuo.setText(infor.getEnd_address());
		holder.money.setText(infor.getPay());
		
		holder.name.setText(infor.getName());
		holder.type.setText(infor.getTypename());
		holder.price.setText(infor.getPrice());
		// The quantity is shown with a leading plus, e.g. a num of 3 gives "+3".
		holder.count.setText("+" + infor.getNum());
		
		holder.qiangdan.setTag(R.id.button, infor);
		// The listener reads the order from this tag at click time, so a recycled row opens the
		// order it currently shows.
		view.setTag(R.id.button, infor); 
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 单击事件查看详情
				 Delivery infor = (Delivery) v.getTag(R.id.button);
				Intent it = new Intent(mContext,RenrenOrderDetailActivity.class);
				it.putExtra("id", infor.getId());
					mContext.startActivity(it);
			}
		});
		
		// The grab button keeps its order under a separate key, which its own listener reads back.
		holder.qiangdan.setTag(R.id.button_0, infor);
		
		
		holder.qiangdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Delivery infor = (Delivery) v.getTag(R.id.button_0);
				User user = hm_QcgApplication.getInstance().getLoginUser();
				// With no logged-in user, no request is sent and the fragment is told to show its
				// empty state.
				if (null == user) {
					mFragment.showEmpty();
					return;
				}
				// Only role "1" may grab an order; any other role gets a toast and no request.
				if (user.getRole().equals("1")) {
					HemaNetWorker netWorker = new BaseNetWorker(mactivity);
					netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(
							mContext,infor));
					((BaseNetWorker)netWorker).rush(user.getToken(),infor.getId());
				} else {
					XtomToastUtil.showShortToast(mContext, "您还不是快递员");
				}
			}
		});
	}

	private void findview(ViewHolder holder, View view) {
		holder.quhuo =(TextView) view.findViewById(R.id.quhuo);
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

	private static class ViewHolder {
		ImageView imageView;
		TextView quhuo,fahuo,money,text_paytype,name,type ,count;
        TextView price;
        ImageView qiangdan;
	}
	/**
	 * Holds the order the request was made for, so a success can remove exactly that entry.
	 */
	private class OnTaskExecuteListener extends BaseNetTaskExecuteListener{
		private Delivery infor;
		
		public OnTaskExecuteListener(Context context,Delivery infor) {
			super(context);
			this.infor = infor;
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
			switch (information) {
			case RUSH:
				// The progress dialog is opened here and closed in onPostExecute, pairing one show
				// with one cancel per rush task.
				mactivity.showProgressDialog("正在抢单...");
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
			switch (information) {
			case RUSH:
				mactivity.cancelProgressDialog();
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
			switch (information) {
			case RUSH:
				// Removal is by object, so it only works while the list still holds this same
				// Delivery instance; notifyDataSetChanged then redraws the rows.
				goods.remove(infor);
				notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
			switch (information) {
			case RUSH:
				// The message from the server result is shown as-is.
				mactivity.showTextDialog(baseResult.getMsg());
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,
				int failedType) {
			BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
			switch (information) {
			case RUSH:
				// Called when the request itself fails rather than the server rejecting it, so a
				// fixed message is shown.
				mactivity.showTextDialog("抢单失败");
				break;

			default:
				break;
			}
		}
	}
}
