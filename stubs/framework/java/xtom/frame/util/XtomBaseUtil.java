/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.util;

public class XtomBaseUtil {

	/** True for null and blank text (the literal "null" is a value). */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}
}
