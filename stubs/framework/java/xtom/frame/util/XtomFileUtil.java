/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.util;

import java.io.File;

import android.content.Context;

public class XtomFileUtil {

	/** The app's cache folder, ending in "/". */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getPath() + "/";
	}

	/** The folder for the app's temporary files (compressed pictures, photos, recordings), ending in "/". */
	public static String getTempFileDir(Context context) {
		File dir = new File(context.getCacheDir(), "temp");
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
