package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;

import com.welvatro.qcg.activity.PublishPicUpActivity;

/**
 * The pictures picked for a second-hand item (compressed files), then a last "add" cell that
 * offers the album or the camera.
 */
public class PublishPicUpImageAdapter extends FahuoImageAdapter {

	public PublishPicUpImageAdapter(Context mContext, View rootView, ArrayList<String> images, String type) {
		super(mContext, rootView, images, type);
	}

	@Override
	protected void showImageWay() {
		((PublishPicUpActivity) mContext).showImageWay();
	}
}
