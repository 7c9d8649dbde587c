/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.util;

import android.content.Context;

public class XtomFileUtil {

	/** The app's cache folder, ending in "/". */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getPath() + "/";
	}
}
