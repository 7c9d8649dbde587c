package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvatro.qcg.module.BannerInfor;

/**
 * 首页广告: one banner picture a page.
 */
public class TopAddViewPagerAdapter extends IndicatorPagerAdapter {
	private ArrayList<BannerInfor> infors;

	public TopAddViewPagerAdapter(Context mContext, ArrayList<BannerInfor> infors, RelativeLayout layout) {
		super(mContext, layout);
		this.infors = infors;
	}

	/**
	 * The pager keeps its own copy: the home page clears its list while it reloads, and a pager
	 * whose count changes before it is told fails.
	 */
	public void setInfors(ArrayList<BannerInfor> infors) {
		this.infors = new ArrayList<BannerInfor>(infors);
		setPageCount(getCount());
	}

	@Override
	public int getCount() {
		return infors == null ? 0 : infors.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return addImage(container, infors.get(position).getImgurl());
	}
}
