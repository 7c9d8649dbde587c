/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

/**
 * Offers the two ways to a picture: the album, whose pick comes back to the screen's
 * onActivityResult under albumRequestCode with the picture's Uri, and the camera, which writes
 * the photo to the file that getCameraImage() names and comes back under cameraRequestCode.
 */
public class HemaImageWay {
	private Activity activity;
	private int albumRequestCode;
	private int cameraRequestCode;
	private String cameraImage;

	public HemaImageWay(Context mContext, int albumRequestCode, int cameraRequestCode) {
		this.activity = (Activity) mContext;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	public void show() {
		new AlertDialog.Builder(activity).setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), albumRequestCode);
				} else {
					File photo = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
					cameraImage = photo.getPath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo));
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					activity.startActivityForResult(intent, cameraRequestCode);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/** The file of the photo the camera was last asked to take. */
	public String getCameraImage() {
		return cameraImage;
	}
}
