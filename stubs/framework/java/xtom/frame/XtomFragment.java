/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.image.load.XtomImageWorker;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment of an XtomActivity. A subclass calls setContentView before super.onCreate,
 * which then runs findView() and setListener().
 */
public abstract class XtomFragment extends Fragment {
	protected XtomImageWorker imageWorker;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageWorker = ((XtomActivity) getActivity()).imageWorker;
		findView();
		setListener();
	}

	protected abstract void findView();

	protected abstract void setListener();

	/** Inflates the layout at once, so that findViewById works before the view is shown. */
	public void setContentView(int layoutResID) {
		rootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	public void showProgressDialog(String text) {
		((XtomActivity) getActivity()).showProgressDialog(text);
	}

	public void cancelProgressDialog() {
		((XtomActivity) getActivity()).cancelProgressDialog();
	}

	public void showTextDialog(String text) {
		((XtomActivity) getActivity()).showTextDialog(text);
	}

	public boolean isNull(String str) {
		return XtomBaseUtil.isNull(str);
	}

	public void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}
}
