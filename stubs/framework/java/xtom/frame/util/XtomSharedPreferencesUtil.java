/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.util;

import android.content.Context;

/** String preferences kept in one file of the app. */
public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom_preferences";

	/** The saved value, or null when none is saved. */
	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void save(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
