package com.welvatro.qcg.activity;

/** Picks how new a second-hand item is (LEVEL_LIST) and returns its name in "backdata". */
public class SelectLevelTypeActivity extends SelectTypeActivity {

	@Override
	protected void getList() {
		title.setText("选择新旧程度");
		getNetWorker().levelList();
	}
}
