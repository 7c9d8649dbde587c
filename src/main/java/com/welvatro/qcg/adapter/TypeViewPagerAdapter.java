package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.welvatro.qcg.module.TypeInfor;

/**
 * 首页分类: eight categories a page, in a grid whose taps open each category's screen.
 */
public class TypeViewPagerAdapter extends IndicatorPagerAdapter {
	private static final int PAGE_SIZE = 8;
	private ArrayList<TypeInfor> infors;

	public TypeViewPagerAdapter(Context mContext, ArrayList<TypeInfor> infors, RelativeLayout layout) {
		super(mContext, layout);
		this.infors = infors;
	}

	/** A copy, as TopAddViewPagerAdapter keeps: the home page refills its list before it tells the pager. */
	public void setInfors(ArrayList<TypeInfor> infors) {
		this.infors = new ArrayList<TypeInfor>(infors);
		setPageCount(getCount());
	}

	@Override
	public int getCount() {
		return infors == null ? 0 : (infors.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = new GridView(mContext);
		gridView.setNumColumns(PAGE_SIZE / 2);
		int end = Math.min(infors.size(), (position + 1) * PAGE_SIZE);
		gridView.setAdapter(new TypeGridViewAdapter(mContext,
				new ArrayList<TypeInfor>(infors.subList(position * PAGE_SIZE, end))));
		container.addView(gridView);
		return gridView;
	}
}
