/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.XtomFragment;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** A list adapter with a context and a placeholder row that shows the empty string. */
public abstract class HemaAdapter extends BaseAdapter {
	protected Context mContext;
	private String emptyString;

	public HemaAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/** For a fragment's list: the context is the fragment's activity. */
	public HemaAdapter(XtomFragment mFragment) {
		this(mFragment.getActivity());
	}

	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/**
	 * The placeholder row, as high as the list. It is marked transient, so that the list never
	 * hands it back as a convertView for a real row once data has come.
	 */
	protected View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setGravity(Gravity.CENTER);
		int height = parent.getHeight() > 0 ? parent.getHeight() : AbsListView.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		view.setHasTransientState(true);
		return view;
	}

	public boolean isNull(String str) {
		return XtomBaseUtil.isNull(str);
	}
}
