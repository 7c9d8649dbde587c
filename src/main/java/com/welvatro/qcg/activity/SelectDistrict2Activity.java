/*
 * Lets the user type an address and then pick a district of the current city, returning both
 * joined as one string. onCreate asks for the city's districts, and callBackForServerSuccess lists
 * their names. A tap on a name reads the address field at that moment and ends the screen with the
 * result.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.DistrictInfor;

/**
 * Where a delivery is taken or sent: the address typed, then a district of the city picked
 * (DISTRICT_LIST); returns the district's name followed by the address in "backdata".
 */
public class SelectDistrict2Activity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private ListView listView;
	private EditText address;
	/**
	 * Names are held in the order shown, so a tapped position indexes straight into this list.
	 */
	private ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectdistrict2);
		super.onCreate(savedInstanceState);
		getNetWorker().districtList(getCityId());
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.listview);
		address = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void setListener() {
		title.setText("选择地区");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The district name and the trimmed address are joined with no separator: "A区" and
				// "B路1号" give "A区B路1号", and an empty address leaves the name alone.
				mIntent.putExtra("backdata", names.get(position) + address.getText().toString().trim());
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在获取...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			// Each reply appends its names to those already held.
			for (DistrictInfor district : ((HemaArrayResult<DistrictInfor>) baseResult).getObjects()) {
				names.add(district.getName());
			}
			listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_district, names));
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// A failed fetch leaves the list empty, so there is nothing to pick and only the back
		// button is left.
		showTextDialog("获取地区信息失败");
	}
}
