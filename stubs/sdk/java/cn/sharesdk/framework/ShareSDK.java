/* Stand-in for the ShareSDK share and sign-in service (not rebuilt): starting and stopping it do nothing. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
