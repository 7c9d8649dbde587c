/*
 * Lists recharge records, one listitem_pay row per Pay entry, with a payment-channel icon and
 * label, a formatted time and the amount. A null or empty list yields one placeholder row from
 * getEmptyView; otherwise getView reuses rows through a ViewHolder stored under
 * R.id.TAG_VIEWHOLDER, and setData fills it.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.Pay;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

/**
 * 充值记录适配器
 */
public class PayAdapter extends HemaAdapter {
	private ArrayList<Pay> pays;

	public PayAdapter(Context mContext, ArrayList<Pay> pays) {
		super(mContext);
		this.pays = pays;
	}

	@Override
	public int getCount() {
		// One row is reported for a null or empty list so the placeholder can show; pays.size() is
		// reached only when pays holds entries.
		int size = pays == null ? 0 : pays.size();
		return size == 0 ? 1 : pays.size();
	}

	@Override
	public boolean isEmpty() {
		int size = pays == null ? 0 : pays.size();
		return size == 0;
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
		// Checked first, because the placeholder row has no Pay entry behind it.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pay, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Pay pay = pays.get(position);
		setData(position, holder, pay);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Pay pay) {
		// Keytype 1 is shown as an Alipay top-up and 2 as a UnionPay top-up; other codes set
		// neither the icon nor the label.
		String keytype = pay.getKeytype();
		if("1".equals(keytype)){
			holder.imageview.setImageResource(R.drawable.img_paytyp_alipay);
			holder.keytype.setText("支付宝充值");
		}else if("2".equals(keytype)){
			holder.imageview.setImageResource(R.drawable.img_paytyp_union);
			holder.keytype.setText("银联充值");
		}
		String regdate = pay.getRegdate();
		// The stored registration time is reformatted to the pattern MM-dd HH:mm.
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "MM-dd HH:mm"));
		// Amounts are shown as credits, e.g. total_fee 50 becomes +50.
		holder.total_fee.setText("+"+pay.getTotal_fee());
	}

	private void findView(View view, ViewHolder holder) {
		holder.imageview = (ImageView) view.findViewById(R.id.imageview);
		holder.keytype = (TextView) view.findViewById(R.id.keytype);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.total_fee = (TextView) view.findViewById(R.id.total_fee);
	}

	private static class ViewHolder {
		ImageView imageview;
		TextView keytype;
		TextView regdate;
		TextView total_fee;
	}

}
