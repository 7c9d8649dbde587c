/*
 * Gathers a district, an area value and a contact value from child screens, plus a typed
 * description, and sends them together as one land application. Each child screen is started for a
 * result, with a view id constant reused as its request code, and onActivityResult matches that
 * code to store the returned text in a field and show it. The submit tap reads the description and
 * calls landApply on the network worker. The base-class callbacks then show a progress dialog
 * while the LAND_APPLY request runs, and a message when it fails; on success they show a message
 * and close the screen.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;

/**
 * 包地申请
 */
public class BaoDiApplyActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private LinearLayout layout_district, layout_num,layout_phone;
	private TextView text_district, text_num, text_submit,text_phone;
	private EditText edit_desc;
	/**
	 * These stay null until the matching child screen returns RESULT_OK, and submit sends whatever
	 * they hold at that moment, null included.
	 */
	private String district, num,phone, desc;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAND_APPLY:
			showProgressDialog("正在提交申请...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAND_APPLY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAND_APPLY:
			showTextDialog("申请已提交，请耐心等待");
			// The title view serves only to post onto the UI thread; the 1000 ms delay leaves the
			// success dialog on screen for a second before finish().
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LAND_APPLY:
			showTextDialog("提交失败，请稍后重试");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_baodiapply);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);

		layout_district = (LinearLayout) findViewById(R.id.layout_0);
		text_district = (TextView) findViewById(R.id.textview_0);

		layout_num = (LinearLayout) findViewById(R.id.layout_1);
		text_num = (TextView) findViewById(R.id.textview_1);
		edit_desc = (EditText) findViewById(R.id.edittext);
		
		layout_phone = (LinearLayout) findViewById(R.id.layout_2);
		text_phone = (TextView) findViewById(R.id.textview_2);
		
		text_submit = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("包地申请");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_district.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectDistrictActivity.class);
				it.putExtra("parentid", "0");
				it.putExtra("count", 0);
				it.putExtra("flag", "1");
				// R.id.textview is used here only as a request code, and onActivityResult matches
				// the same constant to read the "data" extra.
				startActivityForResult(it, R.id.textview);
			}
		});
		layout_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SetInputActivity.class);
				it.putExtra("name", "申请面积");
				// The same constant goes both into the "requestCode" extra and into
				// startActivityForResult, so the two must stay equal for the reply to land in the
				// right case.
				it.putExtra("requestCode",R.id.linearlayout);
				startActivityForResult(it, R.id.linearlayout);
			}
		});
		layout_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SetInputActivity.class);
				it.putExtra("name", "联系方式");
				it.putExtra("requestCode",R.id.gridview);
				startActivityForResult(it, R.id.gridview);
			}
		});
		text_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The description is read only at submit time, so it may be empty; the other three
				// values come from the fields set by earlier results.
				desc = edit_desc.getText().toString();
				getNetWorker().landApply(district, num, desc, phone);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens are ignored, leaving any earlier value and label
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.linearlayout:
				num = data.getStringExtra("backdata");
				text_num.setText(num);
				break;
			case R.id.textview:
				String nodepath = data.getStringExtra("data");
				// Commas are dropped from the returned path, so "A,B,C" is stored and shown as
				// "ABC"; a path without commas is kept as it is.
				if (nodepath.contains(","))
					district = nodepath.replace(",", "");
				else
					district = nodepath;
				text_district.setText(district);
				break;
			case R.id.gridview:
				// Like the area value, the contact value is read from the "backdata" extra.
				phone = data.getStringExtra("backdata");
				text_phone.setText(phone);
				break;
			}
		}
	}
}
