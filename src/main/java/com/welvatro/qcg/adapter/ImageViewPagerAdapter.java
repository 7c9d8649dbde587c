/*
 * Pages the pictures of a list of ImageListInfor, one image view for each page, on top of
 * IndicatorPagerAdapter, which supplies the button row.
 */
package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvatro.qcg.module.ImageListInfor;

/**
 * The pictures at the head of a goods or shop page, one a page.
 */
public class ImageViewPagerAdapter extends IndicatorPagerAdapter {
	private ArrayList<ImageListInfor> images;

	public ImageViewPagerAdapter(Context mContext, ArrayList<ImageListInfor> images, RelativeLayout layout) {
		super(mContext, layout);
		this.images = images;
		// The button row is sized once, when the adapter is built. A null list gives no buttons,
		// and later changes to the list do not resize the row.
		setPageCount(getCount());
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return addImage(container, images.get(position).getImgurl());
	}
}
