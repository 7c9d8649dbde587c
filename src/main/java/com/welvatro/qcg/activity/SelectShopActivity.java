/*
 * Search screen for goods. On creation it requests a list of hot keywords for the type_id passed
 * in, and the success callback stores them in hots. initData then sets the visibility of eleven
 * labels, ten image views and two row layouts according to how many words came back. Each onResume
 * reloads the stored search history from SearchDBClient on a background task and binds it to the
 * list view. Submitting a term from the keyboard or the title button records it in that history
 * and opens SearchGoodResultActivity with keyid, typeid and type extras.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.SearchHistoryAdapter;
import com.welvatro.qcg.db.SearchDBClient;
import com.welvatro.qcg.module.HotListInfor;

import java.util.ArrayList;

public class SelectShopActivity extends BaseActivity implements OnEditorActionListener{
    private String keyword;	
    /**
     * Replaced as a whole by each HOT_LIST success. Click listeners read it when the tap happens,
     * not when they are attached, so they always see the latest list.
     */
    private ArrayList<HotListInfor> hots = new ArrayList<HotListInfor>();
    /**
     * Stays null until LoadDBTask or a first new search fills it. New terms are inserted at index
     * 0, so the newest entry comes first.
     */
    private ArrayList<String> search_strs;	
	private String type_id,type;
    private EditText edittext;
    private Button right;
	private ListView listview;
	private SearchDBClient mClient;
	private SearchHistoryAdapter search_adapter;
	private static final int HISTOTY_LIST=0;
	private int list_type=HISTOTY_LIST;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchshop);
		super.onCreate(savedInstanceState);
		getHotWord();
		mClient = SearchDBClient.get(this);
	}
	/**
	 * 获取热门词汇
	 */
	private void getHotWord(){
		getNetWorker().hotList(type_id);
	}
	@Override
	protected void onResume() {
		// Reloaded on every resume, so terms added before opening the result page are listed when
		// the user comes back.
		getHistoryList();
		super.onResume();
	}

	/**
	 * 清除历史记录
	 */
	public void Clear_HistoryList() {
		// Empties the database rows and the in-memory list together. The adapter was built over
		// search_strs, so notifying it redraws an empty list.
		mClient.clear();
		search_strs.clear();
		search_adapter.notifyDataSetChanged();
	}
	/**
	 * 搜索
	 * 
	 * @param searchStr
	 * @param addhistory
	 */
	public void select_search_str(String searchStr, boolean addhistory) {
		// A term already in the history is neither moved nor stored again. For example, searching
		// "tea" twice leaves one "tea" at its old position. Only unseen terms go to the front of
		// the list and into the database.
		if (addhistory) {
			boolean found = false;
			if (search_strs != null && search_strs.size() > 0) {
				for (String historyStr : search_strs) {
					if (historyStr.equals(searchStr)) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				if (search_strs == null) {
					search_strs = new ArrayList<String>();
				}
				search_strs.add(0, searchStr);
				mClient.insert(searchStr);
			}
		}
		// The result page opens whether or not the history changed.
		gotofenleiactivity(searchStr);
	}
	/**
	 * 进入搜索结果页面
	 */
	private void gotofenleiactivity(String searchStr){
		Intent it = new Intent(mContext,SearchGoodResultActivity.class);
		// These are the same extra keys the hot-word click listener uses, so the result page gets
		// typed and tapped searches in the same form.
		it.putExtra("keyid", searchStr);
		it.putExtra("typeid", type_id);
		it.putExtra("type", type);
		startActivity(it);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case HOT_LIST:
			// Blocks the screen with a progress dialog only for the hot-word request;
			// callAfterDataBack dismisses it for the same request.
			showProgressDialog("正在获取热门词汇");
			break;

		default:
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case HOT_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}


	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
		case HOT_LIST:
			@SuppressWarnings("unchecked")
            HemaArrayResult<HotListInfor> hResult = (HemaArrayResult<HotListInfor>) baseResult;
			// The cast relies on the HOT_LIST request being parsed into HotListInfor items;
			// initData reads the new list straight away.
			hots = hResult.getObjects();
			initData();
			break;

		default:
			break;
		}
	}
	//判断热门词汇位数实现不同功能
	private void initData() {
		// The count picks the layout. For example, 5 words make labels 0–4 visible with their
		// keywords and click listeners, labels 5–7 invisible so they still take space, and labels
		// 8–10 gone. Images 0–4 are shown and 5–9 are gone; layout_0 is shown and layout_1 is
		// hidden. Counts above eleven match no case, so the views keep whatever state the previous
		// call left.
		switch (hots.size()) {
		// With no words, the first three labels stay invisible rather than gone, so the first row
		// keeps its height.
		case 0://消失
			for (int i = 0; i < texts.size(); i++) {
				if (i < 3) {
					texts.get(i).setVisibility(View.INVISIBLE);
				} else {
					texts.get(i).setVisibility(View.GONE);
				 }
			}
			for (int i = 0; i < images.size(); i++) {
				images.get(i).setVisibility(View.GONE);
			}
			layout_0.setVisibility(View.GONE);
			layout_1.setVisibility(View.GONE);
			break;
		// For 1 word, label 0 shows it, labels 1–2 are invisible and the rest are gone. Images 0–1
		// are shown, one more image than there are words.
		case 1://1个
			for (int i = 0; i < texts.size(); i++) {
				if (i < 1) {
					texts.get(i).setText(hots.get(i).getKeyword());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i), i);
				} else if (i < 3) {
					texts.get(i).setVisibility(View.INVISIBLE);
				} else {
					texts.get(i).setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < images.size(); i++) {
				if (i < 2) {
					images.get(i).setVisibility(View.VISIBLE);
				} else {
					images.get(i).setVisibility(View.GONE);
				}
			}
			layout_0.setVisibility(View.GONE);
			layout_1.setVisibility(View.GONE);
			break;
		case 2://两个
			for (int i = 0; i < texts.size(); i++) {
				if (i < 2) {
					texts.get(i).setText(hots.get(i).getKeyword());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i), i);
				} else if (i < 3) {
					texts.get(i).setVisibility(View.INVISIBLE);
				} else {
					texts.get(i).setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < images.size(); i++) {
				if (i < 3) {
					images.get(i).setVisibility(View.VISIBLE);
				} else {
					images.get(i).setVisibility(View.GONE);
				}
			}
			layout_0.setVisibility(View.GONE);
			layout_1.setVisibility(View.GONE);
			break;
		case 3://3个
			for (int i = 0; i < texts.size(); i++) {
				if (i < 3) {
					texts.get(i).setText(hots.get(i).getKeyword());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i), i);
				} else if (i < 3) {
					texts.get(i).setVisibility(View.INVISIBLE);
				} else {
					texts.get(i).setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < images.size(); i++) {
				if (i < 4) {
					images.get(i).setVisibility(View.VISIBLE);
				} else {
					images.get(i).setVisibility(View.GONE);
				}
			}
			layout_0.setVisibility(View.GONE);
			layout_1.setVisibility(View.GONE);
			break;
		// Four to seven words spill into layout_0, the second row; the unused labels up to index 7
		// keep their space.
		case 4:
		case 5:
		case 6:
		case 7://4个或5个或6个或7个的情况
			for (int i = 0; i < texts.size(); i++) {
				if (i < hots.size()) {
					texts.get(i).setText(hots.get(i).getKeyword());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i), i);
				} else if (i < 8) {
					texts.get(i).setVisibility(View.INVISIBLE);
				} else {
					texts.get(i).setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < images.size(); i++) {
				if (i < hots.size()) {
					images.get(i).setVisibility(View.VISIBLE);
				} else {
					images.get(i).setVisibility(View.GONE);
				}
			}
			layout_0.setVisibility(View.VISIBLE);
			layout_1.setVisibility(View.GONE);
			break;
		// For example, 9 words show labels 0–8, hide labels 9–10, show images 0–8, hide image 9,
		// and make both row layouts visible.
		case 8:
		case 9:
		case 10://8个或9个或10个的情况
			for (int i = 0; i < texts.size(); i++) {
				if (i < hots.size()) {
					texts.get(i).setText(hots.get(i).getKeyword());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i), i);
				} else {
					texts.get(i).setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < images.size(); i++) {
				if (i < hots.size()) {
					images.get(i).setVisibility(View.VISIBLE);
				} else {
					images.get(i).setVisibility(View.GONE);
				}
			}
			if (hots.size() < 8) {
				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.GONE);
			}else {
				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.VISIBLE);
			}
			break;
		// Eleven words fill every label. All ten images are shown, as there are ten image views
		// against eleven labels.
		case 11:
			for (int i = 0; i < texts.size(); i++) {
				texts.get(i).setVisibility(View.VISIBLE);
				texts.get(i).setText(hots.get(i).getKeyword());
				setListener(texts.get(i), i);
			}
			for (int i = 0; i < images.size(); i++) {
				images.get(i).setVisibility(View.VISIBLE);
			}
			layout_0.setVisibility(View.VISIBLE);
			layout_1.setVisibility(View.VISIBLE);
			break;
		}
	}
	private LinearLayout layout_0,layout_1;
	/**
	 * findView fills this in order from textview_0 to textview_10, so label i shows hots entry i.
	 */
	private ArrayList<TextView> texts=new ArrayList<TextView>();
	/**
	 * Holds imageview_0 to imageview_9 in order; it has one entry fewer than texts.
	 */
	private ArrayList<ImageView> images=new ArrayList<ImageView>();
	private TextView text_0,text_1,text_2,text_3,
					 text_4,text_5,text_6,text_7,
					 text_8,text_9,text_10;
	private ImageView image_0,image_1,image_2,image_3,
	                  image_4,image_5,image_6,image_7,
	                  image_8,image_9;
	/**
	 * position is captured per label. Each call to initData attaches a new listener, replacing the
	 * old one.
	 */
	private void setListener(View view, final int position) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchGoodResultActivity.class);
				it.putExtra("typeid", type_id);
				it.putExtra("keyid", hots.get(position).getKeyword());
				it.putExtra("type", type);
				startActivity(it);
			}
		});
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case HOT_LIST:
			// Only a text dialog is shown; the labels keep their previous state.
			showTextDialog("获取热门词汇失败");
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		right = (Button) findViewById(R.id.button_title_right);
		listview = (ListView) findViewById(R.id.listview);
		text_0 = (TextView) findViewById(R.id.textview_0);
		// The lists start empty, so each add at index i appends; the order of these lines sets the
		// index mapping initData uses.
		texts.add(0, text_0);
		text_1 = (TextView) findViewById(R.id.textview_1);
		texts.add(1, text_1);
		text_2 = (TextView) findViewById(R.id.textview_2);
		texts.add(2, text_2);
		text_3 = (TextView) findViewById(R.id.textview_3);
		texts.add(3, text_3);
		text_4 = (TextView) findViewById(R.id.textview_4);
		texts.add(4, text_4);
		text_5 = (TextView) findViewById(R.id.textview_5);
		texts.add(5, text_5);
		text_6 = (TextView) findViewById(R.id.textview_6);
		texts.add(6, text_6);
		text_7 = (TextView) findViewById(R.id.textview_7);
		texts.add(7, text_7);
		text_8 = (TextView) findViewById(R.id.textview_8);
		texts.add(8, text_8);
		text_9 = (TextView) findViewById(R.id.textview_9);
		texts.add(9, text_9);
		text_10 = (TextView) findViewById(R.id.textview_10);
		texts.add(10, text_10);
		image_0 = (ImageView) findViewById(R.id.imageview_0);
		images.add(0, image_0);
		image_1 = (ImageView) findViewById(R.id.imageview_1);
		images.add(1, image_1);
		image_2 = (ImageView) findViewById(R.id.imageview_2);
		images.add(2, image_2);
		image_3 = (ImageView) findViewById(R.id.imageview_3);
		images.add(3, image_3);
		image_4 = (ImageView) findViewById(R.id.imageview_4);
		images.add(4, image_4);
		image_5 = (ImageView) findViewById(R.id.imageview_5);
		images.add(5, image_5);
		image_6 = (ImageView) findViewById(R.id.imageview_6);
		images.add(6, image_6);
		image_7 = (ImageView) findViewById(R.id.imageview_7);
		images.add(7, image_7);
		image_8 = (ImageView) findViewById(R.id.imageview_8);
		images.add(8, image_8);
		image_9 = (ImageView) findViewById(R.id.imageview_9);
		images.add(9, image_9);
		layout_0 = (LinearLayout) findViewById(R.id.layout_0);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
	}

	@Override
	protected void getExras() {
        // Either extra may be absent and so null; both values are passed on unchanged to the
        // hot-word request and to the result page.
        type_id = mIntent.getStringExtra("typeid");
        type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title button reuses the keyboard path by faking a search action. The
				// KeyEvent is never read, so passing null is fine.
				onEditorAction(edittext, EditorInfo.IME_ACTION_SEARCH, null);
			}
		});
		//软键盘搜索按钮监听
		edittext.setOnEditorActionListener(this);
	}

	/**
	 * 加载历史记录
	 */
	private void getHistoryList() {
		new LoadDBTask().execute();
	}

	private class LoadDBTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and replaces search_strs with the stored history.
			search_strs = mClient.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so the adapter is bound to the list view
			// there.
			getHistoryList_done();
		}
	}

	private void getHistoryList_done() {
		// A null or empty history leaves whatever adapter the list already has, so clearing and
		// then resuming does not rebind.
		if (search_strs != null && search_strs.size() != 0) {
			if (list_type == HISTOTY_LIST) {
				//历史记录不为0，则显示历史记录框
				search_adapter = new SearchHistoryAdapter(this, search_strs, 2);
				listview.setAdapter(search_adapter);
			}
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// GO is treated the same as SEARCH; any other action returns false so the system handles
		// it.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
			keyword = v.getText().toString();
			// Input that isNull rejects is consumed without searching, and the keyboard stays
			// open.
			if(isNull(keyword)){
				handled=true;
			}else{
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软输入键盘
				select_search_str(keyword,true);
				handled = true;
			}
		}
		return handled;
	}

}
