/*
 * Walks down the district tree one level per tap, reusing one list view for every level. Each tap
 * records the picked district, extends the comma path and counts the level, then either asks for
 * that district's children or returns. The reply to that request replaces the shown list, or
 * returns the picked district when it has no children. back writes the last pick and the path into
 * the intent that opened the screen.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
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
 * Picks a district among the children of "parentid" (DISTRICT_LIST), titled by "name", and
 * returns its "name" and "id". With "flag" "1" a pick drills into the district's own children,
 * "count" levels at most (0: down to a district that has none), and the names picked on the
 * way also come back, comma-joined, in "data".
 */
public class SelectDistrictActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private ListView listView;
	private String parentid;
	private String name;
	private String flag;
	/**
	 * Levels allowed when drilling; it is 0 when the extra is missing, which means no limit.
	 */
	private int count;
	private ArrayList<DistrictInfor> districts = new ArrayList<DistrictInfor>();
	private DistrictInfor picked;
	private String path = "";
	/**
	 * Number of taps so far, compared with count after each tap.
	 */
	private int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectdistrict);
		super.onCreate(savedInstanceState);
		getNetWorker().districtList(parentid);
	}

	@Override
	protected void getExras() {
		parentid = mIntent.getStringExtra("parentid");
		name = mIntent.getStringExtra("name");
		flag = mIntent.getStringExtra("flag");
		count = mIntent.getIntExtra("count", 0);
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText(isNull(name) ? "选择地区" : name);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				picked = districts.get(position);
				// Picking "A" and then "B" makes the path "A,B".
				path = isNull(path) ? picked.getName() : path + "," + picked.getName();
				level++;
				// With count 2, the first tap (level 1) drills down and the second (level 2)
				// returns. With count 0, only a district with no children ends the walk. Without
				// flag "1", the first tap returns.
				if ("1".equals(flag) && (count == 0 || level < count)) {
					getNetWorker().districtList(picked.getId());
				} else {
					back();
				}
			}
		});
	}

	private void back() {
		mIntent.putExtra("name", picked.getName());
		mIntent.putExtra("id", picked.getId());
		mIntent.putExtra("data", path);
		setResult(RESULT_OK, mIntent);
		finish();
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
			ArrayList<DistrictInfor> children = ((HemaArrayResult<DistrictInfor>) baseResult).getObjects();
			// A drilled district with no children is the one picked.
			if (children.isEmpty() && picked != null) {
				back();
				return;
			}
			// Replacing the districts keeps tap positions matched to the names now shown.
			districts = children;
			ArrayList<String> names = new ArrayList<String>();
			for (DistrictInfor district : districts) {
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
		showTextDialog("获取地区信息失败");
	}
}
