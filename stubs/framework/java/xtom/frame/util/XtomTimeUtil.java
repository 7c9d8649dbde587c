/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class XtomTimeUtil {

	/** A server time ("yyyy-MM-dd HH:mm:ss") in the pattern; a time of another form comes back as it is. */
	public static String TransTime(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
