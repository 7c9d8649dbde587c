package com.welvatro.qcg.adapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvatro.qcg.R;
import com.welvatro.qcg.module.ImageListInfor;

/**
 * The pictures at the head of a goods or shop page, one a page.
 */
public class ImageViewPagerAdapter extends IndicatorPagerAdapter {
	private ArrayList<ImageListInfor> images;

	public ImageViewPagerAdapter(Context mContext, ArrayList<ImageListInfor> images, RelativeLayout layout) {
		super(mContext, layout);
		this.images = images;
		setPageCount(getCount());
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		try {
			URL url = new URL(images.get(position).getImgurl());
			((XtomActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		container.addView(imageView);
		return imageView;
	}
}
