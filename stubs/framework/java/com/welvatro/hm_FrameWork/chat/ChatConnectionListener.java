/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.XMPPException;

import xtom.frame.XtomActivityManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Hears a login's connection end. The server ends an older session of the same login with a
 * stream error (prosody's conflict, which Smack 3.2.1 reports by its last element, text): the
 * account logged in elsewhere. The user is then asked, on the screen in front, to leave
 * (onCancel) or log in again (onRelogin); the connection stays closed either way.
 */
public class ChatConnectionListener extends AbstractConnectionListener {

	/** Who to tell when the account logs in on another device. */
	public interface OnOtherLoginListener {
		void onCancel();

		void onRelogin();
	}

	static OnOtherLoginListener onOtherLoginListener;

	public static void setOnOtherLoginListener(OnOtherLoginListener listener) {
		onOtherLoginListener = listener;
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		if (!(e instanceof XMPPException) || ((XMPPException) e).getStreamError() == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Activity activity = XtomActivityManager.getLastActivity();
				if (activity == null || onOtherLoginListener == null) {
					return;
				}
				final OnOtherLoginListener listener = onOtherLoginListener;
				new AlertDialog.Builder(activity).setMessage("您的账号已在其他设备登录").setCancelable(false)
						.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onCancel();
							}
						}).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onRelogin();
							}
						}).show();
			}
		});
	}
}
