/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.view;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

/** One picture over the whole screen, above the given root view; a tap closes it. */
public class ShowLargeImageView {
	private Context context;
	private View rootView;
	private ImageView imageView;
	private PopupWindow window;

	public ShowLargeImageView(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
		imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		window = new PopupWindow(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	public void show() {
		window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	public void setImageURL(String path) {
		try {
			new XtomImageWorker().loadImage(new XtomImageTask(imageView, new URL(path), context));
		} catch (MalformedURLException e) {
			Log.w("ShowLargeImageView", "no picture at " + path);
		}
	}
}
