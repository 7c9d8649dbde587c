/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomBaseUtil {

	/** True for null and blank text (the literal "null" is a value). */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** A new file name, from the time to the millisecond. */
	public static String getFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(new Date());
	}
}
