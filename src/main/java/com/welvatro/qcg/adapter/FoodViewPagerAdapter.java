package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvatro.qcg.module.ImageListInfor;

/**
 * The pictures of a dish on a food menu, one a page.
 */
public class FoodViewPagerAdapter extends ImageViewPagerAdapter {

	public FoodViewPagerAdapter(Context mContext, ArrayList<ImageListInfor> images, RelativeLayout layout) {
		super(mContext, images, layout);
	}
}
