package com.welvatro.qcg.baidupush;

import xtom.frame.util.XtomSharedPreferencesUtil;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 百度推送: whether this device is bound, and the user id and channel id of the binding.
 */
public class PushUtils {

	public static boolean hasBind(Context context) {
		return "1".equals(XtomSharedPreferencesUtil.get(context, "bind_flag"));
	}

	public static void setBind(Context context, boolean flag) {
		XtomSharedPreferencesUtil.save(context, "bind_flag", flag ? "1" : "0");
	}

	public static String getuid(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_userid");
	}

	public static String getChannelId(Context context) {
		return XtomSharedPreferencesUtil.get(context, "push_channelid");
	}

	/** A meta-data value of the app's manifest, such as the push api_key. */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (NameNotFoundException e) {
			return null;
		}
	}
}
