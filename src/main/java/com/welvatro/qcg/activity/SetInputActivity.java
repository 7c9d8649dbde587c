/*
 * Edits one string value for a caller that starts this screen for a result. getExras reads the
 * label and the current value from mIntent, findView looks up the title bar and the field, and
 * setListener fills them and wires the two buttons. Only the right button calls setResult with
 * RESULT_OK; the left button just finishes, so the caller gets no data from it. The reply is put
 * on mIntent itself, so it carries "name" and "value" back alongside "backdata".
 */
package com.welvatro.qcg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;

/**
 * One text field, titled by the extra "name" and filled from "value"; "确定" returns the text in
 * "backdata".
 */
public class SetInputActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private String name;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setinput);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
		value = mIntent.getStringExtra("value");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void setListener() {
		title.setText(name);
		// When value is absent the field stays empty and this hint is what shows.
		editText.setHint("请输入" + name);
		editText.setText(value);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("确定");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// trim drops leading and trailing spaces, so an input of only spaces comes back as
				// an empty string.
				mIntent.putExtra("backdata", editText.getText().toString().trim());
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	/**
	 * No request is made from this screen, so all four network callbacks stay empty.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
