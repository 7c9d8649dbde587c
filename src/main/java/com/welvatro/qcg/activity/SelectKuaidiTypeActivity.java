package com.welvatro.qcg.activity;

/** Picks the type of what is sent (DELIVERY_TYPE_LIST) and returns its name in "backdata". */
public class SelectKuaidiTypeActivity extends SelectTypeActivity {

	@Override
	protected void getList() {
		title.setText("物品类型");
		getNetWorker().deliverytypeList();
	}
}
