/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical container around scrolling content: pulling down at the top starts a refresh,
 * pulling up at the bottom starts a load-more; each shows its hint until the listener's
 * request reports back with refreshSuccess/Failed or loadmoreSuccess/Failed.
 */
public class XtomRefreshLoadmoreLayout extends LinearLayout {

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}

	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private boolean busy;
	private float downY;
	private TextView header;
	private TextView footer;

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = hint(context, "正在刷新...");
		footer = hint(context, "正在加载...");
	}

	private static TextView hint(Context context, String text) {
		TextView hint = new TextView(context);
		hint.setText(text);
		hint.setGravity(Gravity.CENTER);
		hint.setPadding(0, 20, 0, 20);
		hint.setVisibility(GONE);
		return hint;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && onStartListener != null) {
			float pulled = ev.getY() - downY;
			View content = content();
			int distance = getResources().getDisplayMetrics().heightPixels / 8;
			if (pulled > distance && refreshable && (content == null || !content.canScrollVertically(-1))) {
				start(header);
				onStartListener.onStartRefresh(this);
			} else if (-pulled > distance && loadmoreable && (content == null || !content.canScrollVertically(1))) {
				start(footer);
				onStartListener.onStartLoadmore(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The scrolling child, whose ends decide whether a pull refreshes or loads more. */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView || child instanceof ScrollView) {
				return child;
			}
		}
		return null;
	}

	private void start(TextView hint) {
		busy = true;
		hint.setVisibility(VISIBLE);
	}

	private void finish(TextView hint) {
		busy = false;
		hint.setVisibility(GONE);
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void refreshSuccess() {
		finish(header);
	}

	public void refreshFailed() {
		finish(header);
	}

	/** Ends a refresh, whatever its outcome. */
	public void stopRefresh() {
		finish(header);
	}

	public void loadmoreSuccess() {
		finish(footer);
	}

	public void loadmoreFailed() {
		finish(footer);
	}
}
