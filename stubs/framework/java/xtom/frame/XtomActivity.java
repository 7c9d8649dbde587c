/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame;

import xtom.frame.util.XtomBaseUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import xtom.frame.image.load.XtomImageWorker;

/**
 * Base screen. A subclass calls setContentView before super.onCreate, which then
 * runs getExras(), findView() and setListener() in that order.
 */
public abstract class XtomActivity extends FragmentActivity {
	protected Activity mContext;
	protected Intent mIntent;
	protected InputMethodManager mInputMethodManager;
	public XtomImageWorker imageWorker;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imageWorker = new XtomImageWorker();
		XtomActivityManager.add(this);
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	/** Called on the back key; the default closes the screen. */
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Screens use view ids as request codes, past the 16 bits that FragmentActivity keeps
	 * for its fragments' codes, so they start by Activity's own path. Fragments' requests
	 * still go by startActivityFromFragment.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode, null);
	}

	public void showProgressDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	public void showTextDialog(String text) {
		new AlertDialog.Builder(this).setMessage(text).setPositiveButton("确定", null).show();
	}

	public boolean isNull(String str) {
		return XtomBaseUtil.isNull(str);
	}

	public void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}

	public void log_d(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}

	public void log_w(String msg) {
		Log.w(getClass().getSimpleName(), msg);
	}
}
