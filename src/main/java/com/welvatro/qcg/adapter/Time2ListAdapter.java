/*
 * Feeds a wheel view from a list of hour strings, each shown as it stands. The item count is the
 * list's size, and the list is held by reference.
 */
package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.welvatro.qcg.view.wheelview.WheelViewAdapter;

/**
 * The hours ("0点".."23点") in the courier application's work-time wheels.
 */
public class Time2ListAdapter implements WheelViewAdapter {
	private ArrayList<String> times;

	public Time2ListAdapter(Context mContext, ArrayList<String> times) {
		this.times = times;
	}

	@Override
	public int getItemsCount() {
		return times.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		return times.get(index);
	}
}
