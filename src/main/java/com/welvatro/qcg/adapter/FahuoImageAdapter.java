/*
 * Fills a grid with picked picture files and then one extra add cell. getView makes a new square
 * ImageView for every position. Positions inside the list load that file through the host's
 * imageWorker, and the last position shows the add button. The add button's click goes through
 * showImageWay, which a subclass can point at its own host. The context must be a BaseActivity,
 * and for this class also a FahuoActivity.
 */
package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FahuoActivity;

import xtom.frame.image.load.XtomImageTask;

/**
 * The delivery's picked pictures in FahuoActivity's grid, the compressed files, and after them
 * the cell that adds one through FahuoActivity.showImageWay().
 */
public class FahuoImageAdapter extends HemaAdapter {
	private ArrayList<String> images;

	public FahuoImageAdapter(Context mContext, View rootView, ArrayList<String> images, String type) {
		super(mContext);
		this.images = images;
	}

	@Override
	public int getCount() {
		// With no pictures the grid still holds one cell, the add button. With 3 pictures,
		// positions 0 to 2 are pictures and position 3 is the add cell.
		return images.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so a recycled cell cannot keep an old picture or the add
		// listener.
		ImageView view = new ImageView(mContext);
		// Width and height both come from the image_cell dimension, so every cell is square.
		int size = mContext.getResources().getDimensionPixelSize(R.dimen.image_cell);
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position < images.size()) {
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(view, images.get(position), mContext, null));
		} else {
			view.setImageResource(R.drawable.btn_addpic);
			view.setContentDescription("添加图片");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageWay();
				}
			});
		}
		return view;
	}

	/** Offers the album or the camera for the next picture. */
	protected void showImageWay() {
		((FahuoActivity) mContext).showImageWay();
	}
}
