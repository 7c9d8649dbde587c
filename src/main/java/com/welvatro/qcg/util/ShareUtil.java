/*
 * Opens a share dialog for one item identified by id and type. The first showShare call builds and
 * configures an OnekeyShare object. Later calls on the same ShareUtil reuse that object unchanged
 * and only show it again. The share links are built from the server plugin path held in the
 * application's SysInitInfo. initImagePath writes a local fallback image to the cache once.
 */
package com.welvatro.qcg.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.ShareActivity;
import com.welvatro.qcg.module.SysInitInfo;

import java.io.File;
import java.io.FileOutputStream;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomFileUtil;

public class ShareUtil extends XtomObject {
	private Context context;
	private String title;
	private String content;
	private String id;
	private String imgurl;
	private String type;
	private OnekeyShare oks;

	public ShareUtil(Context context, String id, String title, String content,
			String imgurl, String type) {
		this.id = id;
		this.content = content;
		this.imgurl = imgurl;
		this.context = context;
		this.type = type;
		this.title = title;
	}


	public void showShare() {

		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
			oks.setTitle(title);
			// The context must be a BaseActivity, or this cast throws ClassCastException.
			SysInitInfo initInfo = ((BaseActivity) context)
					.getApplicationContext().getSysInitInfo();
			String sys_plugins = initInfo.getSys_plugins();
			// Example: with sys_plugins "P/", id "7" and type "2", this gives
			// "P/share/webview.php?id=7&type=2" and the next line gives
			// "P/share/sdk.php?id=7&type=2". sys_plugins must end with a slash for the parts to
			// join.
			String pathWebView = sys_plugins + "share/webview.php?" + "id="
					+ id + "&type=" + type;
			String pathWX = sys_plugins + "share/sdk.php?" + "id=" + id
					+ "&type=" + type;
			// titleUrl标题的网络链接，仅在人人网和QQ空间使用
			oks.setTitleUrl(pathWX);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(content);
			// imagePath是本地的图片路径，除Linked-In外的所有平台都支持这个字段
			if (isNull(imgurl)) {
				// With no remote image, the cached local image is used instead. initImagePath
				// returns null if writing that image failed.
				oks.setImagePath(initImagePath());
			} else {
				oks.setImageUrl(imgurl);
			}
			// 分享本地图片
			oks.setFilePath(initImagePath());

			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(pathWX);
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用
			oks.setComment("");
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(context.getResources().getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(pathWebView);
			Bitmap enableLogo = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.logo_other);
			// Tapping the extra "其他" entry leaves the share SDK and opens ShareActivity with the
			// same id and type.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, ShareActivity.class);
					it.putExtra("id", id);
					it.putExtra("type", type);
					context.startActivity(it);
				}
			};
			oks.setCustomerLogo(enableLogo, null, "其他", listener);
		}
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Returns the path of share.png under the cache images folder. On first use it creates the
	 * folder and writes the launcher icon there as a PNG. An existing file is returned as it is
	 * and never rewritten. Any error is printed and the method returns null.
	 */
	private String initImagePath() {
		String imagePath = null;
		try {
			String cachePath_internal = XtomFileUtil.getCacheDir(context)
					+ "images/";
			File dir = new File(cachePath_internal);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			imagePath = cachePath_internal + "share.png";
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
		log_i("imagePath:" + imagePath);
		return imagePath;
	}
}
