package com.welvatro.qcg.adapter;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvatro.qcg.R;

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

	/** Adds a page that shows the picture at imgurl. */
	protected ImageView addImage(ViewGroup container, String imgurl) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		try {
			URL url = new URL(imgurl);
			((XtomActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		container.addView(imageView);
		return imageView;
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
