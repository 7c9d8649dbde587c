/*
 * Shows cash records as a list, with one placeholder row when there are none. For each record, the
 * row shows bank name and card, the fee amount with a leading minus sign, the registration time
 * reformatted as month, day, hour and minute, and one of two status labels in its own text color.
 * Recycled rows keep their views in a ViewHolder under a keyed tag.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.Cash;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

public class CashAdapter extends HemaAdapter {
	private ArrayList<Cash> cashs;
		 
	public CashAdapter(Context mContext,ArrayList<Cash> cashs) {
		super(mContext);
		this.cashs = cashs;
	}

	@Override
	public int getCount() {
		int i = cashs == null ? 0:cashs.size();
		// Reports one row when the list is null or empty, so the inherited empty view can be
		// drawn.
		return i == 0 ? 1 : cashs.size();  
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
		return (cashs == null ? 0:cashs.size())==0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(isEmpty()){
			return getEmptyView(parent);
		}else{
			ViewHolder holder;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.listitem_cash,null);
				holder = new ViewHolder();
				findView(view, holder);
				view.setTag(R.id.TAG_VIEWHOLDER, holder);
			}else{
				holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			Cash cash = cashs.get(position);
			setData(position,holder,cash);
			return view;
		}		
	}

	private void setData(int position,ViewHolder holder,Cash cash) {
		holder.bankname.setText(cash.getBankname());
		holder.bankcard.setText(cash.getBankcard());
		// A minus sign is put in front of the amount text as given; the value is not parsed.
		holder.applyfee.setText("-"+cash.getApplyfee());
		String regdate = cash.getRegdate();
		// TransTime rewrites regdate into the "MM-dd HH:mm" pattern before it is shown.
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "MM-dd HH:mm"));
		String statustype = cash.getStatustype();
		// Only statustype "1" selects the first label; any other value, including null, selects
		// the second. Calling equals on the literal means a null status never throws.
		if("1".equals(statustype)){
			holder.statustype.setText("已处理");
			// Text color is set in both branches, so a recycled row never keeps the other status's
			// color.
			holder.statustype.setTextColor(0xffa1a1a1);
		}else{
			holder.statustype.setText("处理中");
			holder.statustype.setTextColor(0xff30a4a1);
		}
	}
		  
	private void findView(View v,ViewHolder holder) {   
		holder.bankname = (TextView) v.findViewById(R.id.bankname);
		holder.bankcard = (TextView) v.findViewById(R.id.bankcard);
		holder.applyfee = (TextView) v.findViewById(R.id.applyfee);
		holder.regdate = (TextView) v.findViewById(R.id.regdate);
		holder.statustype = (TextView) v.findViewById(R.id.statustype);
	}
	 
	private static class ViewHolder{
		TextView bankname;
		TextView bankcard;
		TextView applyfee;
		TextView regdate;
		TextView statustype;
	}
	 
}
