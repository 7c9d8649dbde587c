package com.welvatro.qcg;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads a picture of the app's own kinds; type "2" is an avatar, drawn as a circle.
 */
public class BaseImageTask extends XtomImageTask {
	private String type;

	public BaseImageTask(ImageView imageView, URL url, Context context, Size size, String type) {
		super(imageView, url, context, size);
		this.type = type;
	}

	/** For a picture in a row of the list. */
	public BaseImageTask(ImageView imageView, URL url, Context context, XtomListView listView, Size size, String type) {
		this(imageView, url, context, size, type);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		super.setBitmap("2".equals(type) ? XtomImageUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 2f) : bitmap);
	}
}
