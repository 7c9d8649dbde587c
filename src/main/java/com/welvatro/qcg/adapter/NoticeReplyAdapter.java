/*
 * Lists reply notices, binding each row's avatar, nickname, content, a time string from
 * HemaUtil.transTime and an indicator image whose visibility follows the look type. A null or
 * empty list yields one placeholder row from getEmptyView. Real rows reuse a ViewHolder kept under
 * R.id.TAG_VIEWHOLDER. The constructor measures the default avatar bitmap once and passes that
 * size, the list view and the value "2" to every avatar load task.
 */
package com.welvatro.qcg.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.qcg.BaseFragment;
import com.welvatro.qcg.BaseFragmentActivity;
import com.welvatro.qcg.BaseImageTask;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.Notice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * 评论提醒Adapter
 * 
 */
public class NoticeReplyAdapter extends HemaAdapter {
	private ArrayList<Notice> replys;
	/**
	 * Kept only to be handed to each BaseImageTask.
	 */
	private XtomListView mListView;

	public NoticeReplyAdapter(BaseFragment mFragment,
			ArrayList<Notice> replys, XtomListView mListView) {
		super(mFragment);
		this.replys = replys;
		this.mListView = mListView;
		// The default avatar drawable is cast to BitmapDrawable, and its pixel size becomes the
		// load size for every avatar; a 120 by 120 drawable, for instance, gives Size(120, 120).
		Bitmap mBitmap = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.default_avatar)).getBitmap();
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		size = new XtomImageTask.Size(width, height);
	}

	/**
	 * Declared after the constructor but assigned inside it, so it is set before any getView call.
	 */
	private XtomImageTask.Size size;

	@Override
	public boolean isEmpty() {
		return replys == null || replys.size() == 0;
	}

	@Override
	public int getCount() {
		// An empty or null list still counts as one row so the placeholder can be shown.
		return replys == null || replys.size() == 0 ? 1 : replys.size();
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
		// Checked first because the placeholder carries no holder and replys.get would throw on an
		// empty list.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_noticelist, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			// A recycled view is expected to carry the holder tagged when it was inflated.
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice infor = replys.get(position);
		setData(infor, holder);

		return convertView;
	}

	private void setData(Notice infor, ViewHolder holder) {

		try {
			String path = infor.getAvatar();
			// A valid URL is loaded through the imageWorker of mContext, which must be a
			// BaseFragmentActivity for the cast. An unparsable one clears the avatar, so a
			// recycled row does not keep a previous user's picture.
			URL url = new URL(path);
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new BaseImageTask(holder.avatar, url, mContext,
							mListView, size, "2"));
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		// Look type "0" hides the indicator but keeps its space; any other value, including null,
		// shows it.
		if ("0".equals(infor.getLooktype())) {
			holder.count.setVisibility(View.INVISIBLE);
		} else {
			holder.count.setVisibility(View.VISIBLE);

		}

		holder.nickname.setText(infor.getNickname());
		holder.content.setText(infor.getContent());
		holder.regdate.setText(HemaUtil.transTime(infor.getRegdate()));

		// A new listener replaces the old one on each bind, and it only shows a short toast.
		holder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XtomToastUtil.showShortToast(mContext,"您点击一条信息");
			}
		});

	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.nickname = (TextView) view.findViewById(R.id.textview_0);
		// The indicator is an ImageView, found under the id textview.
		holder.count = (ImageView) view.findViewById(R.id.textview);
		holder.content = (TextView) view.findViewById(R.id.textview_1);
		holder.regdate = (TextView) view.findViewById(R.id.textview_2);
		holder.view = (View) view.findViewById(R.id.allitem);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView content;
		TextView regdate;
		ImageView count;
		View view;
	}

}
