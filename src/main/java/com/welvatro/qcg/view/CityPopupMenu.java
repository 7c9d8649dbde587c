/*
 * Fills the pop_city layout with a city label, a change-city button and the inherited list of
 * districts. It reuses PopupListMenu's inflated view and adapter and shows each district by its
 * name. The label is set on each showAsDropDown call.
 */
package com.welvatro.qcg.view;

import java.util.ArrayList;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvatro.qcg.R;
import com.welvatro.qcg.module.DistrictInfor;

/**
 * 首页区县选择: the current city, a button to change it, and a grid of its districts.
 */
public class CityPopupMenu extends PopupListMenu<DistrictInfor> {
	private TextView text_city;

	public CityPopupMenu(Activity activity) {
		super(activity, R.layout.pop_city);
		// view is the layout that the superclass inflated; the label and the button are looked up
		// in it by id.
		text_city = (TextView) view.findViewById(R.id.textview);
	}

	@Override
	protected String getName(DistrictInfor item) {
		return item.getName();
	}

	public void setdistricts(ArrayList<DistrictInfor> districts) {
		setitems(districts);
	}

	public void setgridviewclick(AdapterView.OnItemClickListener listener) {
		// The grid is the superclass's list under R.id.listview, so getItemAtPosition in the
		// listener returns the DistrictInfor itself.
		setlistviewclick(listener);
	}

	/** The change-city button. */
	public void setnowlisner(View.OnClickListener listener) {
		view.findViewById(R.id.button).setOnClickListener(listener);
	}

	public void showAsDropDown(View anchor, String city_name) {
		// The label is filled in before the window opens, so it shows the city as it is at the
		// time of the call.
		text_city.setText("当前城市：" + city_name);
		showAsDropDown(anchor);
	}
}
