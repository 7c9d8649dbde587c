package com.welvatro.qcg.view;

import android.content.Context;

import com.welvatro.qcg.R;

/**
 * 推荐排序 and 价格 choices: the options, the one in force marked √.
 */
public class TuiJianPopupMenu extends PopupListMenu<PopItem> {

	public TuiJianPopupMenu(Context context) {
		super(context, R.layout.pop_list);
	}

	@Override
	protected String getName(PopItem item) {
		return item.checked ? item.name + "  √" : item.name;
	}
}
