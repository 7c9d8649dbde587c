/*
 * Shows past search keywords for one of two search screens, plus one last row that clears them.
 * Each row's click is sent by kind to the host activity. A keyword row asks the host to search
 * that keyword again, and the last row asks it to clear the history. The host passed in must be
 * the activity that kind names, or the cast in the click fails.
 */
package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.SelectGoodActivity;
import com.welvatro.qcg.activity.SelectShopActivity;

/**
 * 搜索历史: the keywords searched before, a tap searching one again, and a last row that clears
 * them. kind is 1 on the goods search (SelectGoodActivity), 2 on the shop search
 * (SelectShopActivity).
 */
public class SearchHistoryAdapter extends HemaAdapter {
	private ArrayList<String> history;
	private int kind;

	public SearchHistoryAdapter(BaseActivity activity, ArrayList<String> history, int kind) {
		super(activity);
		this.history = history;
		this.kind = kind;
	}

	@Override
	public boolean isEmpty() {
		return history.size() == 0;
	}

	@Override
	public int getCount() {
		// An empty history shows no rows at all, not a lone clear row. For example, 3 keywords
		// give 4 rows.
		return isEmpty() ? 0 : history.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The clear row has no item, so it gives null.
		return position < history.size() ? history.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the text and the listener are both set again on every call.
		TextView row = (TextView) (convertView == null
				? LayoutInflater.from(mContext).inflate(R.layout.listitem_pop, parent, false) : convertView);
		row.setText(position < history.size() ? history.get(position) : "清除历史记录");
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position < history.size()) {
					// Any kind other than 1 goes to the shop search.
					if (kind == 1) {
						((SelectGoodActivity) mContext).select_search_str(history.get(position), false);
					} else {
						((SelectShopActivity) mContext).select_search_str(history.get(position), false);
					}
				} else if (kind == 1) {
					((SelectGoodActivity) mContext).Clear_HistoryList();
				} else {
					((SelectShopActivity) mContext).Clear_HistoryList();
				}
			}
		});
		return row;
	}
}
