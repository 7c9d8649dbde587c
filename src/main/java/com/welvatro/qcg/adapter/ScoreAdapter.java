/*
 * Lists score records, each row showing the reason, the date and the signed score, with negative
 * scores coloured green. getView inflates listitem_score once per recycled view and caches its
 * three text views under R.id.TAG_VIEWHOLDER. setData then fills them from scores. A null or empty
 * list yields a single empty-view row.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.Score;

import java.util.ArrayList;

public class ScoreAdapter extends HemaAdapter {
	private ArrayList<Score> scores;
	

	public ScoreAdapter(Context mContext, ArrayList<Score> scores) {
		super(mContext);
		this.scores = scores;
	}

	@Override
	public int getCount() {
		int conut = scores == null ? 0 : scores.size();
		// conut is zero for both a null and an empty list, so either case still reports one row
		// for the empty view.
		return conut == 0 ? 1 : scores.size();
	}

	@Override
	public boolean isEmpty() {
		return (scores == null ? 0 : scores.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_score, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Score score = scores.get(position);
		setData(position, holder, score);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Score score) {
		holder.keytype
				.setText(score.getReason());
		holder.regdate.setText(score.getRegdate());
        // Any minus sign in the score text selects green, so "-20" is green while "20" or "+20"
        // uses the title colour. The colour is set on every bind because rows are recycled.
        if(score.getScore().contains("-")){
        	holder.total_fee.setTextColor(mContext.getResources().getColor(R.color.green));
        }else{
        	holder.total_fee.setTextColor(mContext.getResources().getColor(R.color.title));
        }
		holder.total_fee.setText(score.getScore());
	}

	

	private void findView(View view, ViewHolder holder) {
		holder.keytype = (TextView) view.findViewById(R.id.keytype);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.total_fee = (TextView) view.findViewById(R.id.total_fee);
		
	}

	private static class ViewHolder {
		TextView keytype, regdate, total_fee;

	}

	
	
}
