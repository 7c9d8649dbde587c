/*
 * Shows a dialog asking whether to log in now. 取消 only closes it, while 登录 opens LoginActivity
 * from the same context.
 */
package com.welvatro.qcg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.welvatro.qcg.activity.LoginActivity;

/**
 * 提示登录: asks the user to log in, then opens the login screen.
 */
public class ToLogin {

	public static void showLogin(final Context context) {
		new AlertDialog.Builder(context).setMessage("您还未登录，是否现在登录？").setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The context given to showLogin is captured here, so it is also the one
						// that starts the login screen.
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}).show();
	}
}
