/*
 * Pages through a list of picture addresses at full size. getExras settles the list and the start
 * index. setListener builds an adapter that makes one ImageView for each page and loads its
 * picture through the activity's imageWorker. The adapter removes that view when the pager drops
 * the page, and tapping any picture finishes the activity.
 */
package com.welvatro.qcg.activity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.qcg.R;

/**
 * Pictures over the whole screen, one a page, from the one at "position"; the list of their
 * addresses comes as "imagelist" or as "urllist". A tap closes the screen.
 */
public class ShowLargePicActivity extends XtomActivity {
	private ViewPager pager;
	private ArrayList<String> urls;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_showlargepic);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		urls = mIntent.getStringArrayListExtra("imagelist");
		// The second key is read only when the first is absent. When both are missing, the list is
		// empty and the pager shows no page.
		if (urls == null) {
			urls = mIntent.getStringArrayListExtra("urllist");
		}
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		// Defaults to 0, the first picture.
		position = mIntent.getIntExtra("position", 0);
	}

	@Override
	protected void findView() {
		pager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void setListener() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int i) {
				ImageView imageView = new ImageView(mContext);
				try {
					imageWorker.loadImage(new XtomImageTask(imageView, new URL(urls.get(i)), mContext));
				} catch (MalformedURLException e) {
					imageView.setImageResource(R.drawable.default_image);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int i, Object object) {
				container.removeView((View) object);
			}
		});
		// This is set after the adapter so that it can fall within getCount. ViewPager clamps an
		// index past the end to the last page.
		pager.setCurrentItem(position);
	}
}
