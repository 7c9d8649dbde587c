/*
 * Lists category names for a pop-up. Unlike the list adapters above, it has no placeholder row.
 * The list is never null, because both the constructor and setfenleis turn null into an empty
 * list. setnothaveone can hide every row without changing the list. Each row is tagged with its
 * TypeInfor, so code that handles row clicks can read which category was picked.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.qcg.R;
import com.welvatro.qcg.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class FenleiPopTwoAdapter extends XtomAdapter {
	private Context mContext;
	private ArrayList<TypeInfor> fenleis;
	/**
	 * When true, getCount returns 0 whatever the list holds, so the pop-up shows no rows.
	 */
	private boolean nothaveone = false;

	public FenleiPopTwoAdapter(Context mContext,ArrayList<TypeInfor> fenleis) {
		super(mContext);
		this.mContext = mContext;
		if(fenleis == null){
			this.fenleis = new ArrayList<TypeInfor>();
		}else{
			this.fenleis = fenleis;
		}
	}

	/**
	 * Replaces the list the rows are drawn from; null becomes an empty list, so getCount and
	 * getView never see null.
	 */
	public void setfenleis(ArrayList<TypeInfor> fenleis) {
		if(fenleis == null){
			this.fenleis = new ArrayList<TypeInfor>();
		}else{
			this.fenleis = fenleis;
		}
	}
	
	public void setnothaveone(boolean nothaveone) {
		this.nothaveone = nothaveone;
	}

	@Override
	public int getCount() {
		return nothaveone ? 0: fenleis.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_fenleipop, null);
			holder = new ViewHolder();
			holder.tv = (TextView) view.findViewById(R.id.textview);
			holder.bg = view.findViewById(R.id.fenleiitem_bg);
			// The holder uses the untagged slot, while the TypeInfor goes under the R.id.TAG key,
			// so the two never overwrite each other.
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Every row gets the same map_pop_sel background on each bind.
		holder.bg.setBackgroundColor(mContext.getResources().getColor(R.color.map_pop_sel));
		holder.tv.setText(fenleis.get(position).getName());
		// Retagged on every bind, so a recycled row always carries the category it currently
		// shows.
		view.setTag(R.id.TAG, fenleis.get(position));
		return view;
	}
	private static class ViewHolder{
		TextView tv;
		View bg;
	}
}
