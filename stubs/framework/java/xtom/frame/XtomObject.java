/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.util.XtomBaseUtil;

import android.util.Log;

/**
 * Base of the JSON models: null-safe string read, isNull and logging.
 */
public class XtomObject {

	/** The value under name as a String; null when the key is absent or JSON null. */
	protected String get(JSONObject jsonObject, String name) throws JSONException {
		return jsonObject.isNull(name) ? null : jsonObject.getString(name);
	}

	public boolean isNull(String str) {
		return XtomBaseUtil.isNull(str);
	}

	public void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}
}
