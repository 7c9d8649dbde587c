/*
 * Shows reviews in a list whose first row is a header and whose following rows are individual
 * Reply entries. The header shows five stars for the overall goodlevel. Each review row shows the
 * avatar, nickname, date, star score, text and up to four pictures. getView picks the row type,
 * inflates the matching layout through getview on first use, and setdata fills it; a review row at
 * position p shows comments[p - 1]. Review pictures are queued on the supplied XtomListView, and
 * tapping one opens its large version over rootView.
 */
package com.welvatro.qcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.qcg.BaseImageTask;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.Reply;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ReplyAdapter extends HemaAdapter {
	private ArrayList<Reply> comments;
	private XtomListView mListView;
	private View rootView;
	private String goodlevel;
	
	public ReplyAdapter(Context mContext, ArrayList<Reply> comments, XtomListView mlistview,View rootView,String goodlevel) {
		super(mContext);
		this.comments = comments;
		mListView  = mlistview;
		this.rootView = rootView;
		this.goodlevel = goodlevel;
		if(!isNull(goodlevel)&&"null".equals(goodlevel)){
			
		}
	}

	@Override
	public int getCount() {
		// The extra row is the star header at position 0, so three replies give a count of four.
		// With no replies only the empty view is counted, and no header appears.
		return isEmpty()?1:comments.size()+1;
	}

	@Override
	public boolean isEmpty() {
		return comments == null || comments.size() == 0;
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
	public int getItemViewType(int position) {
		// Position 0 is the header and every other row is a review. Together with getViewTypeCount
		// returning 2, this keeps the list from handing a header view to a review row or the
		// reverse.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		int type = getItemViewType(position);
		if (convertView == null) {
			// A recycled convertView already carries the holder for its type under R.id.button_0
			// or R.id.button, so only new views are inflated here.
			convertView = getview(type);
		}
		setdata(type, convertView,position);
		return convertView;
	}
	
	private void setdata(int type, View view, int position) {
		switch (type) {
		case 0:
			ViewHolder_0 holder_0 = (ViewHolder_0) view.getTag(R.id.button_0);
			
			// A missing or literal "null" level is replaced by "0" in the field itself, so later
			// calls see "0"; any other value must be an integer string for parseInt.
			if(isNull(goodlevel)||"null".equals(goodlevel))
				goodlevel = "0";
			BaseUtil.transScore(holder_0.star_0, holder_0.star_1, holder_0.star_2,
					holder_0.star_3, holder_0.star_4,Integer.parseInt(goodlevel));
			break;

		case 1:
			ViewHolder holder = (ViewHolder) view.getTag(R.id.button);
			// This shifts past the header, so position 1 shows comments[0].
			Reply comment = comments.get(position - 1);
			setData(holder,view, comment,position-1);
			break;

		}
	}
	
	/**
	 * Each layout stores its holder under its own tag key, which setdata reads back using the same
	 * type number.
	 */
	private View getview(int type){
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_pingjia0, null);
			ViewHolder_0 holder_0 = new ViewHolder_0();
			findView_0(holder_0, view);
			view.setTag(R.id.button_0, holder_0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_pingjia1, null);
			ViewHolder holder = new ViewHolder();
			findView(holder, view);
			view.setTag(R.id.button, holder);
			break;
		}
		return view;
	}
	
	@SuppressWarnings("deprecation")
	private void setData(final ViewHolder holder,View view, Reply comment,int position) {
		
		if (!isNull(comment.getAvatar())) {
			try {
				// The avatar is sized from the imagesize_3 dimension and loaded through the
				// activity's imageWorker, so mContext must be an XtomActivity.
				XtomImageTask.Size size = new XtomImageTask.Size((int) mContext.getResources().getDimension(
						R.dimen.imagesize_3), (int) mContext.getResources()
						.getDimension(R.dimen.imagesize_3));
				URL url = new URL(comment.getAvatar());
				
				((XtomActivity)mContext).imageWorker.loadImage(new BaseImageTask(holder.avatar,
						url, mContext,mListView,size,"2"));
			} catch (MalformedURLException e) {
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.nickname.setText(comment.getNickname());
		holder.regdate.setText(comment.getRegdate());
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4,comment.getReplytype());
		holder.content.setText(comment.getContent());
		
		
        String img0 = comment.getImgurl0();
		String img0big = comment.getImgurl0big();
		loadReplyImage(position, 1, holder.image_0, img0, img0big);
		
		
		String img1 = comment.getImgurl1();
		String img1big = comment.getImgurl1big();
		loadReplyImage(position, 2, holder.image_1, img1, img1big);
		
		
		String img2 = comment.getImgurl2();
		String img2big = comment.getImgurl2big();
		loadReplyImage(position, 3, holder.image_2, img2, img2big);
		
		
		String img3 = comment.getImgurl3();
		String img3big = comment.getImgurl3big();
		loadReplyImage(position, 4, holder.image_3, img3, img3big);
		
		
		
		
	}
	/**
	 * index numbers the picture slot from 1 to 4 within a review. Each picture task is registered
	 * on mListView under its review position and slot rather than being loaded at once.
	 */
	private void loadReplyImage(int position,int index, ImageView view, String img, String bimg) {
		// An empty URL hides the slot, which also stops a recycled row from showing a previous
		// review's picture.
		if (isNull(img)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			try {
                URL url = new URL(img);
                XtomImageTask task = new XtomImageTask(view, url, mContext);
				mListView.addTask(position, index, task);
			} catch (MalformedURLException e) {
				// On a bad URL the slot is cleared but stays visible and clickable.
				view.setImageBitmap(null);
			}
			// The large-image URL is kept on the view tag, so ImageListener can open it without
			// knowing the review.
			view.setTag(R.id.TAG, bimg);
			view.setOnClickListener(new ImageListener());
		}

	}
	
	/**
	 * Opens the tapped picture full size over rootView.
	 */
	private class ImageListener implements View.OnClickListener{
		
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String path = (String) v.getTag(R.id.TAG);
   		    // Each tap builds a new viewer on rootView, replacing any earlier one in mView, then
   		    // shows it and sets the large URL.
   		    mView = new ShowLargeImageView(mContext, rootView);
			mView.show();
			mView.setImageURL(path);
		}
		
	}
	private void findView_0(ViewHolder_0 holder, View view) {
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);	

	}
	
	private void findView(ViewHolder holder, View view) {
		holder.avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.regdate = (TextView) view.findViewById(R.id.textview_1);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.content = (TextView) view.findViewById(R.id.textview_2);
		holder.image_0 = (ImageView) view.findViewById(R.id.img0);
		holder.image_1 = (ImageView) view.findViewById(R.id.img1);
		holder.image_2 = (ImageView) view.findViewById(R.id.img2);
		holder.image_3 = (ImageView) view.findViewById(R.id.img3);
	}
	private static class ViewHolder {
		ImageView star_0, star_1, star_2, star_3, star_4;
		ImageView avatar,image_0, image_1, image_2, image_3;
		TextView nickname, regdate, content;
	}

	private static class ViewHolder_0 {
		ImageView star_0, star_1, star_2, star_3, star_4;
	}
}
