/*
 * Lists system notices with one fixed round icon: a tap opens an order detail screen, and a long
 * press offers deletion. getView follows the same placeholder and ViewHolder pattern as the other
 * adapters. setData tags each row with its Notice, makes this adapter the click listener only for
 * key types "6", "7" and "8", and makes it the long-click listener for every row. Both handlers
 * first copy the tapped row's Notice into the shared notice field, and saveRead, showLongDialog
 * and the dialog listener then read that field. Marking read and deleting both report through
 * netWorker.noticeSaveOperate with the login user's token and lower the stored unread "count".
 */
package com.welvatro.qcg.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.qcg.BaseFragment;
import com.welvatro.qcg.BaseNetWorker;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.FoodOrderDetailInforActivity;
import com.welvatro.qcg.activity.OrderDetailInforActivity;
import com.welvatro.qcg.activity.OtherOrderDetailInforActivity;
import com.welvatro.qcg.activity.RenrenOrderDetailActivity;
import com.welvatro.qcg.activity.RenrenOrderDetailFa1Activity;
import com.welvatro.qcg.activity.RenrenOrderDetailKuai0Activity;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Notice;
import com.welvatro.qcg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;

/**
 * 系统提醒的集合类
 * 
 */
public class NoticeSysAdapter extends HemaAdapter implements
		View.OnClickListener, View.OnLongClickListener {

	private ArrayList<Notice> notices;
	/**
	 * Used for the read operation "1" and the delete operation "3".
	 */
	private BaseNetWorker netWorker;

	public NoticeSysAdapter(BaseFragment mFragment,
			ArrayList<Notice> notices, XtomListView mListView,BaseNetWorker netWorker) {
		super(mFragment);
		this.notices = notices;
		this.netWorker = netWorker;
	}

	@Override
	public boolean isEmpty() {
		return notices == null || notices.size() == 0;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as one row, which getView fills with the empty view.
		return notices == null || notices.size() == 0 ? 1 : notices.size();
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
		// The placeholder check must come first, since notices.get would throw on an empty list.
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
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice infor = notices.get(position);
		setData(infor, holder);

		return convertView;
	}

	private void setData(Notice infor, ViewHolder holder) {
		// Every row shows the same system icon, with the corner radius set far above any row size.
		holder.avatar.setCornerRadius(90000);
		holder.avatar.setImageResource(R.drawable.img_sysnotice);
		
		// The indicator shows only for key type "6" with look type "1"; key type "7" with look
		// type "1" stays hidden, for example.
		if("6".equals(infor.getKeytype())){
			if ("1".equals(infor.getLooktype())) {
				holder.count.setVisibility(View.VISIBLE);
			} else {
				holder.count.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.count.setVisibility(View.INVISIBLE);
		}

		holder.nickname.setText(infor.getNickname());
		holder.content.setText(infor.getContent());
		holder.regdate.setText(HemaUtil.transTime(infor.getRegdate()));
		// onClick and onLongClick read the Notice back from this tag.
		holder.view.setTag(infor);

		// 监听事件
		if("6".equals(infor.getKeytype())||"7".equals(infor.getKeytype())||"8".equals(infor.getKeytype())){
			// Only the key types handled by onClick get a click listener here.
			holder.view.setOnClickListener(this);
		}
		// Every row gets the long press, so any notice can be offered for deletion.
		holder.view.setOnLongClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder.nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.count = (ImageView) view.findViewById(R.id.textview);
		holder.content = (TextView) view.findViewById(R.id.textview_1);
		holder.regdate = (TextView) view.findViewById(R.id.textview_2);
		holder.view = view.findViewById(R.id.allitem);
	}

	private static class ViewHolder {
		RoundedImageView avatar;
		TextView nickname;
		TextView content;
		TextView regdate;
		ImageView count;
		View view;
	}
	/**
	 * onClick and onLongClick set this field, and it must be set before saveRead or showLongDialog
	 * run.
	 */
	public Notice notice;
	/**
	 * 保存已读
	 */
	private void saveRead() {
		// This applies only to notices with looktype "1". The stored "count" is lowered by one and
		// the read state is sent with operation "1".
		String looktype = notice.getLooktype();
		if ("1".equals(looktype)) {
			lowerCount();

			// 更改本我咯我的未读更改状态
			User user = hm_QcgApplication.getInstance().getLoginUser();
			// The login user is dereferenced without a check, so this needs a logged-in user.
			netWorker.noticeSaveOperate(user.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "1");
		}
	}

	/**
	 * 把未读数量更改: the stored "count" is lowered by one, not below 0. For example, "3" becomes
	 * "2", and a missing value stays "0". A non-numeric value makes parseInt throw.
	 */
	private void lowerCount() {
		String count = XtomSharedPreferencesUtil.get(mContext, "count");
		if (isNull(count)) {
			count = "0";
		}
		int c = Integer.parseInt(count);
		XtomSharedPreferencesUtil.save(mContext, "count", String.valueOf(Math.max(c-1, 0)));
	}

	@Override
	public void onClick(View v) {
		// Overwritten on every tap, so saveRead and the screen launch below use this row's notice.
		notice = (Notice) v.getTag();
		String keytype = notice.getKeytype();
		// Only the row container R.id.allitem acts; any other id falls through with no effect.
		switch (v.getId()) {
		case R.id.allitem:
			// The read state is saved before any screen opens, for every key type that reaches
			// this branch.
			saveRead();
			if ("6".equals(keytype)) {
				// Account types "2", "6" and "7" open the other-order detail, and "1" opens the
				// food order detail. Anything else, including null, opens the general order
				// detail. All of them pass the key id as "id".
				String type = notice.getAccounttype();
				if("2".equals(type)||"6".equals(type)||"7".equals(type)){
						Intent it = new Intent(mContext,
								OtherOrderDetailInforActivity.class);
						it.putExtra("id", notice.getKeyid());
						mContext.startActivity(it);
				}else if("1".equals(type)){
						Intent it = new Intent(mContext,
								FoodOrderDetailInforActivity.class);
						it.putExtra("id", notice.getKeyid());
						mContext.startActivity(it);
				}else{
						Intent it = new Intent(mContext,
								OrderDetailInforActivity.class);
						it.putExtra("id", notice.getKeyid());
						mContext.startActivity(it);
				}
			}else if("7".equals(keytype)){
				Intent it = new Intent(mContext,RenrenOrderDetailActivity.class);
				it.putExtra("id", notice.getKeyid());
				mContext.startActivity(it);
			}else if("8".equals(keytype)){
				// Both courier screens get status 1: message type "1" opens the Fa1 screen, and
				// any other value opens the Kuai0 screen.
				int status = 1;
				if("1".equals(notice.getMsgType())){
					Intent intent = new Intent(mContext,RenrenOrderDetailFa1Activity.class);
					intent.putExtra("id", notice.getKeyid());
					intent.putExtra("status", status);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext,RenrenOrderDetailKuai0Activity.class);
					intent.putExtra("id", notice.getKeyid());
					intent.putExtra("status", status);
					mContext.startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Built on the first long press and reused by later ones.
	 */
	private AlertDialog.Builder builder;

	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			showLongDialog();
			break;

		default:
			break;
		}

		// Returning true consumes the long press, so no click is also delivered for it.
		return true;
	}

	public void showLongDialog() {
		// The items and listener are attached only when the builder is first made. The title is
		// set on every call so the reused builder shows the current notice's nickname.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getNickname());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle(notice.getNickname());
		builder.show();

	}

	/**
	 * A single instance is attached to the builder when it is first built and serves every later
	 * dialog.
	 */
	private class LongItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			// Index 0 is the first entry of R.array.delete. It sends operation "3" for the notice
			// held in the field when the item is chosen; an unread one lowers "count" as reading does.
			case 0:
				// 删除该提醒
				if ("1".equals(notice.getLooktype())) {
					lowerCount();
				}
				User user = hm_QcgApplication.getInstance().getLoginUser();
				netWorker.noticeSaveOperate(user.getToken(),
						notice.getId(), notice.getKeytype(),
						notice.getKeyid(), "3");
				break;

			default:
				break;
			}
		}
	}

}
