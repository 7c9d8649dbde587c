/*
 * Shows the categories under a parent and returns the tapped one's name and id. onCreate calls
 * getList, which subclasses override to ask for a different list. callBackForServerSuccess turns
 * whatever list comes back into names in the same order as types, so a tapped position picks the
 * matching entry.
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
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.TypeInfor;

/**
 * Picks a category among those under "parentid" (TYPE_LIST), titled by "titlename", and returns
 * its name in "backdata" and its "id".
 */
public class SelectTypeActivity extends BaseActivity {
	private ImageButton left;
	/**
	 * Protected so subclasses can set their own title when they ask for their list.
	 */
	protected TextView title;
	private ListView listView;
	private String parentid;
	/**
	 * Read with a default of 0 and sent as text, so a missing extra sends "0".
	 */
	private int keytype;
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selecttype);
		super.onCreate(savedInstanceState);
		getList();
	}

	protected void getList() {
		getNetWorker().typeList(parentid, String.valueOf(keytype), 0);
	}

	@Override
	protected void getExras() {
		parentid = mIntent.getStringExtra("parentid");
		keytype = mIntent.getIntExtra("keytype", 0);
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText(mIntent.getStringExtra("titlename"));
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mIntent.putExtra("backdata", types.get(position).getName());
				mIntent.putExtra("id", types.get(position).getId());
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

	/** The parent itself (the list's "全部") is no category to pick. */
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ArrayList<String> names = new ArrayList<String>();
		for (TypeInfor type : ((HemaArrayResult<TypeInfor>) baseResult).getObjects()) {
			// A null parentid matches no id, so nothing is dropped.
			if (!type.getId().equals(parentid)) {
				// types and names grow together, so a position in the shown list indexes the same
				// category in types.
				types.add(type);
				names.add(type.getName());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_district, names));
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// On failure the list stays empty.
		showTextDialog("获取数据失败");
	}
}
