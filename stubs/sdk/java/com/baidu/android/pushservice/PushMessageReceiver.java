/* Stand-in for the Baidu push service's receiver base (not rebuilt): it hands the service's broadcasts to onBind and onMessage. */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("method_bind".equals(intent.getStringExtra("method"))) {
			onBind(context, 0, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), null);
		} else {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);
}
