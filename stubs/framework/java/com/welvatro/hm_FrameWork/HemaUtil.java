/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.util.XtomSharedPreferencesUtil;
import android.content.Context;

public class HemaUtil {

	/** A server time "yyyy-MM-dd HH:mm:ss" for display: "HH:mm" today, "MM-dd HH:mm" otherwise. */
	public static String transTime(String regdate) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(regdate);
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
			return new SimpleDateFormat(regdate.startsWith(day) ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			return regdate;
		}
	}

	/** True when the user logged in through a third-party account. */
	public static boolean isThirdSave(Context context) {
		return "1".equals(XtomSharedPreferencesUtil.get(context, "thirdsave"));
	}
}
