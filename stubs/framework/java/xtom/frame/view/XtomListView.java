/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/** The framework's list view. */
public class XtomListView extends ListView {
	private XtomImageWorker imageWorker = new XtomImageWorker();

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hears the list change its size, as when the keyboard opens. */
	public interface XtomSizeChangedListener {
		void onSizeChanged(XtomListView view, int w, int h, int oldw, int oldh);
	}

	private XtomSizeChangedListener sizeChangedListener;

	public void setXtomSizeChangedListener(XtomSizeChangedListener listener) {
		sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
		}
	}

	/** Loads picture index of the row at position. */
	public void addTask(int position, int index, XtomImageTask task) {
		imageWorker.loadImage(task);
	}
}
