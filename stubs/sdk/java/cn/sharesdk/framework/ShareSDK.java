/* Stand-in for the ShareSDK share and sign-in service (not rebuilt): it keeps whether the app started it. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}
}
