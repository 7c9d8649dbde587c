package com.welvatro.qcg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

/**
 * A pager with a row of radio buttons, one a page, at the foot of the layout that holds it;
 * the host checks the button of the page shown. A layout keeps one row, whichever adapter
 * is set on its pager last.
 */
abstract class IndicatorPagerAdapter extends PagerAdapter {
	private static final String INDICATOR = "indicator";
	protected Context mContext;
	private RadioGroup indicator;

	IndicatorPagerAdapter(Context mContext, RelativeLayout layout) {
		this.mContext = mContext;
		indicator = (RadioGroup) layout.findViewWithTag(INDICATOR);
		if (indicator == null) {
			indicator = new RadioGroup(mContext);
			indicator.setTag(INDICATOR);
			indicator.setOrientation(RadioGroup.HORIZONTAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(indicator, params);
		}
	}

	/** Makes one button a page and checks the first. */
	protected void setPageCount(int count) {
		indicator.removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(mContext);
			button.setClickable(false);
			indicator.addView(button);
		}
		if (count > 0) {
			((RadioButton) indicator.getChildAt(0)).setChecked(true);
		}
	}

	public ViewGroup getIndicator() {
		return indicator;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
