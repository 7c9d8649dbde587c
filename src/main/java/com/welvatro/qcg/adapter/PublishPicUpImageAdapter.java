package com.welvatro.qcg.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.PublishPicUpActivity;

/**
 * The pictures picked for a second-hand item (compressed files), then a last "add" cell that
 * offers the album or the camera.
 */
public class PublishPicUpImageAdapter extends HemaAdapter {
	private ArrayList<String> images;

	public PublishPicUpImageAdapter(Context mContext, View rootView, ArrayList<String> images, String type) {
		super(mContext);
		this.images = images;
	}

	@Override
	public int getCount() {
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
		ImageView view = new ImageView(mContext);
		int size = (int) (72 * mContext.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position < images.size()) {
			view.setImageBitmap(BitmapFactory.decodeFile(images.get(position)));
		} else {
			view.setImageResource(R.drawable.btn_add);
			view.setContentDescription("添加图片");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((PublishPicUpActivity) mContext).showImageWay();
				}
			});
		}
		return view;
	}
}
