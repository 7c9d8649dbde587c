/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;
import android.content.Context;

public class HemaUtil {

	/** A server time "yyyy-MM-dd HH:mm:ss" for display: "HH:mm" today, "MM-dd HH:mm" otherwise. */
	public static String transTime(String regdate) {
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		return XtomTimeUtil.TransTime(regdate, regdate.startsWith(day) ? "HH:mm" : "MM-dd HH:mm");
	}

	/** True when the user logged in through a third-party account. */
	public static boolean isThirdSave(Context context) {
		return "1".equals(XtomSharedPreferencesUtil.get(context, "thirdsave"));
	}
}
