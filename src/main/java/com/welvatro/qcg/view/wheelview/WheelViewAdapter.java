package com.welvatro.qcg.view.wheelview;

/**
 * The rows of a WheelView: how many, and the text of each.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
