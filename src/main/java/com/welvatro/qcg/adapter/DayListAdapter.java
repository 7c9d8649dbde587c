/*
 * Feeds a wheel view from a list of days. The item count is the list's size, and each row's text
 * is that day's time string. The list is held by reference, so changes to it show on the next
 * read.
 */
package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.welvatro.qcg.module.DayListInfor;
import com.welvatro.qcg.view.wheelview.WheelViewAdapter;

/**
 * The delivery days of the food order's time wheel.
 */
public class DayListAdapter implements WheelViewAdapter {
	private ArrayList<DayListInfor> days;

	public DayListAdapter(Context mContext, ArrayList<DayListInfor> days) {
		this.days = days;
	}

	@Override
	public int getItemsCount() {
		return days.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		return days.get(index).getTime();
	}
}
