package com.welvatro.qcg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.welvatro.qcg.module.SysInitInfo;

/**
 * 检测版本更新: compares this app's version with the newest one that INIT names, and offers
 * the download when the app is older.
 */
public class UpGrade {
	private Context mContext;
	private boolean checked;

	public UpGrade(Context mContext) {
		this.mContext = mContext;
	}

	/** Checks once for the screen that holds it. */
	public void check() {
		if (checked) {
			return;
		}
		checked = true;
		final SysInitInfo info = hm_QcgApplication.getInstance().getSysInitInfo();
		String current;
		try {
			current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return;
		}
		if (compare(info.getAndroid_last_version(), current) > 0) {
			new AlertDialog.Builder(mContext).setMessage("发现新版本" + info.getAndroid_last_version() + "，是否现在更新？")
					.setNegativeButton("以后再说", null)
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAndroid_update_url())));
						}
					}).show();
		}
	}

	/** Compares dotted versions part by part: "1.10" is newer than "1.9". */
	private static int compare(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int x = i < as.length ? Integer.parseInt(as[i]) : 0, y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}
}
