package com.welvatro.qcg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import android.content.Context;
import android.content.Intent;

import com.welvatro.qcg.activity.MainActivity;

public class BaseUtil {

	/**
	 * 退出登录: forgets the user and the password, closes every screen and opens the home
	 * screen, logged out.
	 */
	public static void clientLoginout(Context context) {
		hm_QcgApplication.getInstance().setUser(null);
		XtomSharedPreferencesUtil.save(context, "password", "");
		XtomActivityManager.finishAll();
		context.startActivity(new Intent(context, MainActivity.class));
	}

	/** A date as yyyy-MM-dd, the form that the order screens read back. */
	public static String transString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
