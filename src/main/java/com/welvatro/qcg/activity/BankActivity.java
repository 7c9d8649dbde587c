/*
 * Lets the user pick a bank from the service's list and hands the choice back to the caller.
 * onCreate requests the banks. The success callback fills the list through a BankAdapter built
 * with this activity. The adapter reports a tap through setBank, which returns the bank with
 * RESULT_OK and closes the screen.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.BankAdapter;
import com.welvatro.qcg.module.Bank;

import xtom.frame.view.XtomListView;

/**
 * 选择银行: the banks (BANK_LIST); the one tapped goes back in the extra "bank".
 */
public class BankActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		super.onCreate(savedInstanceState);
		// The list stays hidden behind the spinner until this request answers.
		getNetWorker().bankList();
	}

	/** The bank tapped in the list. */
	public void setBank(Bank bank) {
		// The caller gets the Bank in the "bank" extra of the result in its onActivityResult.
		// Backing out instead returns no result.
		mIntent.putExtra("bank", bank);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		progressBar.setVisibility(View.GONE);
		// Shown after failure as well, in which case the list is still empty and has no adapter.
		layout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		ArrayList<Bank> banks = ((HemaArrayResult<Bank>) baseResult).getObjects();
		// The adapter gets this activity so a tapped row can call setBank.
		BankAdapter adapter = new BankAdapter(this, banks);
		// Shown in place of rows when the service returns no banks.
		adapter.setEmptyString("暂无银行");
		listView.setAdapter(adapter);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取银行列表失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText("选择银行");
		// INVISIBLE rather than GONE, so the title bar keeps its layout while the screen offers no
		// right-hand action.
		right.setVisibility(View.INVISIBLE);
		// The whole list comes in one request, so pull-to-refresh and load-more are both turned
		// off.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
