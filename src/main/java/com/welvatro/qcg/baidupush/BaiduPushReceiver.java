package com.welvatro.qcg.baidupush;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Receives the push service's binding and messages: a binding is kept and handed to the home
 * screen to save on the server; a message adds one unread notice and tells the home screen.
 */
public class BaiduPushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			PushUtils.setBind(context, true);
			XtomSharedPreferencesUtil.save(context, "push_userid", userId);
			XtomSharedPreferencesUtil.save(context, "push_channelid", channelId);
			Intent intent = new Intent("com.welvatro.qcg.baidupush.userId").setPackage(context.getPackageName());
			intent.putExtra("userId", userId);
			intent.putExtra("channel_id", channelId);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String count = XtomSharedPreferencesUtil.get(context, "count");
		int c = XtomBaseUtil.isNull(count) ? 0 : Integer.parseInt(count);
		XtomSharedPreferencesUtil.save(context, "count", String.valueOf(c + 1));
		context.sendBroadcast(new Intent("com.welvatro.qcg.baidupush.msg").setPackage(context.getPackageName()));
	}
}
