package com.welvatro.qcg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaUtil;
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

	/** A chat message's time for display, as HemaUtil.transTime gives it. */
	public static String transTimeChat(String regdate) {
		return HemaUtil.transTime(regdate);
	}

	/** A date as yyyy-MM-dd, the form that the order screens read back. */
	public static String transString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** Lights the first level of the five stars and dims the rest. */
	public static void transScore(ImageView s0, ImageView s1, ImageView s2, ImageView s3, ImageView s4, int level) {
		ImageView[] stars = { s0, s1, s2, s3, s4 };
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(i < level ? R.drawable.star_s : R.drawable.star_n);
		}
	}

	/** The stars of a reply: its replytype is the number lit, none when it is empty or no number. */
	public static void transScore(ImageView s0, ImageView s1, ImageView s2, ImageView s3, ImageView s4, String replytype) {
		int level;
		try {
			level = Integer.parseInt(replytype);
		} catch (NumberFormatException e) {
			level = 0;
		}
		transScore(s0, s1, s2, s3, s4, level);
	}

	/** The distance in km between two points on the earth, by the haversine formula. */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
