package com.welvatro.qcg;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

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

	/** Fills the first level stars of five (0 to 5) and empties the rest. */
	public static void transScore(ImageView star_0, ImageView star_1, ImageView star_2, ImageView star_3,
			ImageView star_4, int level) {
		ImageView[] stars = { star_0, star_1, star_2, star_3, star_4 };
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(i < level ? R.drawable.star_s : R.drawable.star_n);
		}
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
