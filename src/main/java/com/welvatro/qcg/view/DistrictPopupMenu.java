package com.welvatro.qcg.view;

import android.content.Context;

import com.welvatro.qcg.R;
import com.welvatro.qcg.module.DistrictInfor;

/**
 * 区县筛选: the districts to filter a list by.
 */
public class DistrictPopupMenu extends PopupListMenu<DistrictInfor> {

	public DistrictPopupMenu(Context context) {
		super(context, R.layout.pop_list);
	}

	@Override
	protected String getName(DistrictInfor item) {
		return item.getName();
	}
}
