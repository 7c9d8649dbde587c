/*
 * Feeds a wheel view from a list of TimeListInfor, showing each one's distribute time as its row
 * text. The item count is the list's size, and the list is held by reference.
 */
package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.welvatro.qcg.module.TimeListInfor;
import com.welvatro.qcg.view.wheelview.WheelViewAdapter;

/**
 * The shop's delivery hours (DISTRIBUTE_TIME_LIST) in the food order's time wheel.
 */
public class TimeListAdapter implements WheelViewAdapter {
	private ArrayList<TimeListInfor> times;

	public TimeListAdapter(Context mContext, ArrayList<TimeListInfor> times) {
		this.times = times;
	}

	@Override
	public int getItemsCount() {
		return times.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		return times.get(index).getDistribute_time();
	}
}
