/*
 * Stand-in for the Baidu push service (not rebuilt): starting work binds this device at once,
 * with a user id and channel id kept for the app, and tells the app's PushMessageReceiver
 * (declared in its manifest for ACTION_RECEIVE) through a broadcast, as the service would.
 */
package com.baidu.android.pushservice;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences binding = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		if (!binding.contains("user_id")) {
			binding.edit().putString("user_id", UUID.randomUUID().toString().replace("-", ""))
					.putString("channel_id", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()))).commit();
		}
		Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", binding.getString("user_id", null));
		intent.putExtra("channel_id", binding.getString("channel_id", null));
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
	}
}
