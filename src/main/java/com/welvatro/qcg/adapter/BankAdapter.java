/*
 * Shows a list of banks, with a single placeholder row when there are none, and reports a tapped
 * bank back to the owning BankActivity through setBank. getView reuses recycled rows through a
 * ViewHolder kept under a keyed tag. setData tags each row's clickable area with its Bank, so one
 * shared onClick can tell which bank was chosen.
 */
package com.welvatro.qcg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.BankActivity;
import com.welvatro.qcg.module.Bank;

import java.util.ArrayList;

public class BankAdapter extends HemaAdapter implements View.OnClickListener{
	private ArrayList<Bank> banks;
	private BankActivity bankActivity;
		 
	public BankAdapter(BankActivity bankActivity,ArrayList<Bank> banks) {
		super(bankActivity);
		this.bankActivity = bankActivity;
		this.banks = banks;
	}

	@Override
	public int getCount() {
		// An empty or null list still reports one row, so the inherited empty view can be shown;
		// for example, null or size 0 gives 1, and size 3 gives 3.
		int i = banks == null ? 0:banks.size();
		return i == 0 ? 1 : banks.size();   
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
		// This must match the zero test in getCount, because getView relies on it to choose the
		// placeholder instead of calling banks.get.
		return (banks == null ? 0:banks.size())==0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(isEmpty()){
			return getEmptyView(parent);
		}else{
			ViewHolder holder;
			if(view==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.listitem_bank,null);
				holder = new ViewHolder();
				findView(view, holder);
				// A recycled row finds its holder under this key, so findViewById runs only when a
				// row is first inflated.
				view.setTag(R.id.TAG_VIEWHOLDER, holder);
			}else{
				holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			Bank bank = banks.get(position);
			setData(position,holder,bank);
			return view;
		}		
	}

	private void setData(int position,ViewHolder holder,Bank bank) {
		holder.bankname.setText(bank.getName());
		// The tag is rewritten on every bind, so a recycled row always reports the bank it shows
		// now.
		holder.allitem.setTag(bank);
		holder.allitem.setOnClickListener(this);
		
	}
		  
	private void findView(View v,ViewHolder holder) {  
		holder.allitem = v.findViewById(R.id.allitem);
		holder.bankname = (TextView) v.findViewById(R.id.bankname);
	}
	 
	private static class ViewHolder{
		View allitem;
		TextView bankname;
	}

	@Override
	public void onClick(View v) {
		// The adapter itself is the listener for every row, so the view id decides whether a click
		// is acted on.
		switch (v.getId()) {
		case R.id.allitem:
			Bank bank = (Bank) v.getTag();
			bankActivity.setBank(bank);
			break;
		default:
			break;
		}
	}
	 
}
