package com.welvatro.qcg.view;

import android.content.Context;

import com.welvatro.qcg.R;
import com.welvatro.qcg.module.TypeInfor;

/**
 * 分类筛选: the types to filter a list by.
 */
public class HuodongPopupMenu extends PopupListMenu<TypeInfor> {

	public HuodongPopupMenu(Context context) {
		super(context, R.layout.pop_list);
	}

	@Override
	protected String getName(TypeInfor item) {
		return item.getName();
	}
}
