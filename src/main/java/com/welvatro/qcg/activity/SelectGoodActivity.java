/*
 * A search screen that loads saved search keywords from a local database in the background each
 * time it resumes and shows them in a list. A typed keyword is sent to SearchGoodResultActivity,
 * along with the type id and type this screen received in its own intent. The title's right button
 * follows the same path as the keyboard's search action. A keyword not already in the in-memory
 * list is added to the front of that list and inserted into the database before the screen
 * navigates.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.SearchHistoryAdapter;
import com.welvatro.qcg.db.SearchDBClient;

import java.util.ArrayList;

/**
 * 商品搜索页
 */
public class SelectGoodActivity extends BaseActivity implements TextView.OnEditorActionListener{
	
	private static final int HISTOTY_LIST = 0;
	private EditText edittext;
	private Button right;
	private ListView listview;
	private int list_type = HISTOTY_LIST;//当前正在显示的列表
	private SearchHistoryAdapter search_adapter;
	private ArrayList<String> search_strs;
	private String keyword;
	private SearchDBClient mClient;
	
	private String type_id;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchgood);
		super.onCreate(savedInstanceState);
		mClient = SearchDBClient.get(this);
	}
	
	@Override
	protected void onResume() {
		//加载搜索历史数据数据
		getHistoryList();
		super.onResume();
	}
	
	/**
	 * 清空历史搜索数据
	 */
	public void Clear_HistoryList(){
		mClient.clear();
		// The database is cleared first, then the list that the adapter shares, and then the view
		// is redrawn.
		search_strs.clear();
		search_adapter.notifyDataSetChanged();
	}
	
	public void select_search_str(String str,boolean addhistory){
		if(addhistory){
			//更新保存的历史搜索数据
			boolean not_save = true;
			if (search_strs != null && search_strs.size() > 0) {
				for (String hstr : search_strs) {
					// The match is exact and case-sensitive, so "Tea" and "tea" are saved as two
					// entries.
					if (hstr.equals(str)) {
						not_save = false;
						break;
					}
				}
			}
			if (not_save) {
				if (search_strs == null) {
					search_strs = new ArrayList<String>();
				}
				// Index 0 keeps the newest search at the top of the history list.
				search_strs.add(0, str);
				mClient.insert(str);
			}
		}
		// Navigation happens whether or not the keyword was recorded.
		gotofenleiactivity(str);
	}

	/**
	 * 跳转到搜索结果页
	 * @param keyword
	 */
	private void gotofenleiactivity(String keyword) {
		Intent it=new Intent(mContext, SearchGoodResultActivity.class);
		it.putExtra("keyid",keyword);
		// Both extras are passed on exactly as getExras read them, so they are null if the
		// launching intent left them out.
		it.putExtra("typeid",type_id);
		it.putExtra("type",type);
		startActivity(it);
	}
	
	
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
	}

	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		right = (Button) findViewById(R.id.button_title_right);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		type_id=mIntent.getStringExtra("typeid");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null KeyEvent is passed because onEditorAction only checks actionId.
				onEditorAction(edittext, EditorInfo.IME_ACTION_SEARCH, null);
			}
		});
		edittext.setOnEditorActionListener(this);
	}
	
	/**
	 * 加载搜索历史数据
	 */
	private void getHistoryList() {
		new LoadDBTask().execute();
	}
	
	/**
	 * 加载搜索历史数据完成
	 */
	private void getHistoryList_done() {
		// With empty history, no adapter is set, so the list keeps whatever it showed before.
		if (search_strs == null||search_strs.size()==0||list_type!=HISTOTY_LIST)
			return;
		search_adapter = new SearchHistoryAdapter(this, search_strs, 1);
		listview.setAdapter(search_adapter);
	}
	
	private class LoadDBTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This runs on a worker thread; onPostExecute then reads the field back on the main
			// thread.
			search_strs = mClient.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getHistoryList_done();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
			keyword = v.getText().toString();
			if (!isNull(keyword)) {
				mInputMethodManager.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
				// 开始搜索,跳转到搜索结果页
				select_search_str(keyword, true);
			}
			// The search action is consumed even when the keyword is blank, so nothing else
			// handles it.
			return true;
		}
		// Any other action falls through to the default handling.
		return false;
	}
	
}
