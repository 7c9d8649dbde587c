/*
 * Shows the user's balance and two paged histories, recharges and withdrawals, which share one
 * list view and one page counter. Every onResume asks clientInfor for the balance and reloads page
 * 0 of whichever list is showing, so returning from 提现 shows fresh numbers. Tab taps swap the
 * adapter, reset the page and reload. Each answer is routed by its request type, and both list
 * types go through fill. The balance passed in the intent is shown only until CLIENT_INFO answers.
 */
package com.welvatro.qcg.activity;

import java.util.ArrayList;

import android.content.Intent;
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
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.CashAdapter;
import com.welvatro.qcg.adapter.PayAdapter;
import com.welvatro.qcg.module.Cash;
import com.welvatro.qcg.module.ClientInfor;
import com.welvatro.qcg.module.Pay;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的账户: the balance ("feeaccount", refreshed by CLIENT_INFO on every return), the recharge
 * records (PAY_LIST) and the withdrawals (CASH_LIST) in two tabs, and 提现.
 */
public class MyAccountActivity extends BaseActivity implements OnClickListener {
	private ImageButton left;
	private TextView title;
	private TextView text_feeaccount;
	private Button button_cash;
	private TextView title_text_pay, title_text_cash;
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;

	/**
	 * Balance handed in by the caller, shown until CLIENT_INFO answers; "0" is shown when isNull
	 * holds for it.
	 */
	private String feeaccount;
	/** True while the recharge records show, false for the withdrawals. */
	private boolean payShown = true;
	/**
	 * One counter serves both tabs; each tab switch and each resume sets it back to 0.
	 */
	private int page = 0;
	private ArrayList<Pay> pays = new ArrayList<Pay>();
	private ArrayList<Cash> cashs = new ArrayList<Cash>();
	private PayAdapter adapter_pay;
	private CashAdapter adapter_cash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myaccount);
		super.onCreate(savedInstanceState);
		// Both adapters are built once, over lists that are later cleared and refilled in place,
		// so a tab switch only reattaches one of them.
		adapter_pay = new PayAdapter(mContext, pays);
		adapter_pay.setEmptyString("暂无充值记录");
		adapter_cash = new CashAdapter(mContext, cashs);
		adapter_cash.setEmptyString("暂无提现记录");
		// The recharge tab shows first, matching payShown starting as true.
		listView.setAdapter(adapter_pay);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Two requests go out together here. Their answers can return in either order and are told
		// apart by request type.
		getNetWorker().clientInfor(getLoginUser().getToken());
		page = 0;
		getList();
	}

	/**
	 * Asks for the current page of whichever list payShown selects.
	 */
	private void getList() {
		if (payShown) {
			getNetWorker().payList(getLoginUser().getToken(), page);
		} else {
			getNetWorker().cashList(getLoginUser().getToken(), page);
		}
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
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Answers are routed by the request they belong to, since the balance and list requests
		// share these callbacks.
		switch (information) {
		case CLIENT_INFO:
			ClientInfor infor = ((HemaArrayResult<ClientInfor>) baseResult).getObjects().get(0);
			// Overwrites the balance that came from the intent.
			text_feeaccount.setText(infor.getFeeaccount());
			break;
		case PAY_LIST:
			fill(pays, ((HemaPageArrayResult<Pay>) baseResult).getObjects(), netTask);
			adapter_pay.notifyDataSetChanged();
			break;
		case CASH_LIST:
			fill(cashs, ((HemaPageArrayResult<Cash>) baseResult).getObjects(), netTask);
			adapter_cash.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/** Page "0" replaces the list, a later page adds to it; a short page is the last. */
	private <T> void fill(ArrayList<T> list, ArrayList<T> objects, HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshSuccess();
			list.clear();
		} else {
			layout.loadmoreSuccess();
		}
		list.addAll(objects);
		// The last page is the one shorter than the system page size: with 20 per page, 20 items
		// keep load more on and 19 turn it off.
		layout.setLoadmoreable(objects.size() >= getApplicationContext().getSysInitInfo().getSys_pagesize());
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		super.callBackForServerFailed(netTask, baseResult);
		// A refused list ends its refresh or load more as a failed one does; CLIENT_INFO has no page.
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else if (netTask.getParams().get("page") != null) {
			layout.loadmoreFailed();
			page--;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			// The page raised for the failed request goes back, so the next load more asks for it
			// again; CLIENT_INFO has no page.
			if (netTask.getParams().get("page") != null) {
				page--;
			}
		}
	}

	@Override
	protected void getExras() {
		feeaccount = mIntent.getStringExtra("feeaccount");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		text_feeaccount = (TextView) findViewById(R.id.textview_0);
		button_cash = (Button) findViewById(R.id.button);
		title_text_pay = (TextView) findViewById(R.id.title_text_0);
		title_text_cash = (TextView) findViewById(R.id.title_text_1);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText("我的账户");
		text_feeaccount.setText(isNull(feeaccount) ? "0" : feeaccount);
		left.setOnClickListener(this);
		button_cash.setOnClickListener(this);
		title_text_pay.setOnClickListener(this);
		title_text_cash.setOnClickListener(this);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.button:
			// The balance is not passed on; onResume refreshes it when this screen comes back into
			// view.
			startActivity(new Intent(mContext, SelectTixiantActivity.class));
			break;
		case R.id.title_text_0:
		case R.id.title_text_1:
			// Both tab ids share this branch; the tapped one decides which list shows.
			payShown = v.getId() == R.id.title_text_0;
			TextView selected = payShown ? title_text_pay : title_text_cash;
			TextView other = payShown ? title_text_cash : title_text_pay;
			selected.setTextColor(getResources().getColor(R.color.white));
			selected.setBackgroundResource(R.drawable.bg_eyes_selected);
			other.setTextColor(getResources().getColor(R.color.title_hui));
			// Background resource 0 removes the selected background from the other tab.
			other.setBackgroundResource(0);
			// Reattaching swaps the visible list at once. Items already stored in the newly shown
			// list stay until its page 0 answers.
			listView.setAdapter(payShown ? adapter_pay : adapter_cash);
			page = 0;
			getList();
			break;
		default:
			break;
		}
	}
}
