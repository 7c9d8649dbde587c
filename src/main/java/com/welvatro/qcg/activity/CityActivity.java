/*
 * Lists the top-level cities sorted by pinyin and records the one tapped. onCreate requests the
 * district list with an empty parent. The success callback keeps the returned cities, sorts them
 * and shows their names. A tap saves that city through the application object and finishes with
 * RESULT_OK so the caller can reload for it.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;
import java.util.Collections;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.util.PinyinComparator;

/**
 * 选择城市: the cities (DISTRICT_LIST with no parent) in the order of their pinyin index. The
 * one tapped becomes the city browsed, as a whole, and the screen closes with RESULT_OK.
 */
public class CityActivity extends BaseActivity {
	private ImageButton left;
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Kept after sorting so a list position maps back to its city, including its id.
	 */
	private ArrayList<DistrictInfor> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
		super.onCreate(savedInstanceState);
		// An empty parent id asks for the districts at the top level, meaning the cities.
		getNetWorker().districtList("");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Replaced on each success, so the tap handler always indexes the latest list.
		cities = ((HemaPageArrayResult<DistrictInfor>) baseResult).getObjects();
		// The sort happens before the names are built, so names.get(i) and cities.get(i) stay the
		// same city for every i.
		Collections.sort(cities, new PinyinComparator());
		ArrayList<String> names = new ArrayList<String>();
		for (DistrictInfor city : cities) {
			names.add(city.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_pop, names));
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败啦");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DistrictInfor city = cities.get(position);
				// Stores both the id and the name, so other screens can request by id and display
				// the name.
				getApplicationContext().saveCity(city.getId(), city.getName());
				// mIntent is returned unchanged. The caller learns that a city was chosen from
				// RESULT_OK alone.
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}
}
