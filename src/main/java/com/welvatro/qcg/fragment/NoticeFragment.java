/*
 * Shows the signed-in user's message screen, with a chat tab listing conversations read from a
 * local FirPagDBClient store and a system tab listing notices fetched page by page from the
 * server. When no user is logged in, init shows only a login prompt and never starts chat.
 * Otherwise it points the static ChatConfig at the server from SysInitInfo and opens the HemaChat
 * connection, which onDestroy releases. refreshData, run on resume, on becoming visible and on
 * each ChatFresh callback, reloads the shared counts list, while the network callbacks fill
 * sysNotices and drive the refresh and load-more states of layout_sys. checkPoint and checkCount
 * turn unread counts into the tab dots and MainActivity's notice point.
 */
package com.welvatro.qcg.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatConnectionListener;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.ChatReceiver;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseFragment;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.adapter.NoticeSysAdapter;
import com.welvatro.qcg.chat.ChatListAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Notice;
import com.welvatro.qcg.module.SysInitInfo;
import com.welvatro.qcg.module.User;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Implements ChatFreshListener so that chat updates trigger refreshData while the fragment is
 * registered, which happens between onResume or becoming visible and onStop, onDestroy or becoming
 * hidden.
 */
public class NoticeFragment extends BaseFragment implements ChatFresh.ChatFreshListener{
	private LinearLayout layout_empty,layout_all;
	private TextView text_login,text_chat,text_sys;
	private ImageView image_chat,image_sys;

	private RefreshLoadmoreLayout layout_chat;
	private XtomListView chat_listview;
	private RefreshLoadmoreLayout layout_sys;
	private XtomListView sys_listview;
	private ChatListAdapter adapter;
	private NoticeSysAdapter adapter_sys;
	
	private ImageButton left;
	private ImageButton right;
	private ProgressBar progressBar;

	//popwindow;
	private ViewGroup mViewGroup;
	private TextView send_allclear,send_allread,send_cancel;
	private PopupWindow mWindow;

	private ViewGroup mViewGroup_exit;
	private PopupWindow mWindow_exit;

	private TextView title;
	private TextView bt_ok,bt_cancel,content;


    private User user;
	/**
	 * Selected tab: 0 for chat, 2 for system. The popup actions check it to decide between local
	 * chat changes and server notice operations.
	 */
	private int flag=0;
	/**
	 * Makes the first switch to the system tab load page 0 with a progress bar, and later switches
	 * reuse the loaded list.
	 */
	private boolean isFirstSys=true;
	/**
	 * Zero-based page of the system notice list, reset to 0 on refresh and increased on each
	 * load-more.
	 */
	private int page_sys=0;
	private String keytype= "2";

	private FirPagDBClient firPagDBClient;

	/**
	 * A single list object that is kept for the fragment's lifetime and refilled in place, because
	 * the chat adapter, the red dot checks and the popup actions all read this same instance.
	 */
	private ArrayList<FirPagCount> counts=new ArrayList<FirPagCount>();
    private ArrayList<Notice> sysNotices=new ArrayList<Notice>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Uses the view fields, so it runs last in onCreate, after the base class call.
	 */
	private void init(){
		user=hm_QcgApplication.getInstance().getLoginUser();
		if(user==null){
			layout_empty.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			layout_all.setVisibility(View.GONE);
			text_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it=new Intent(getActivity(),LoginActivity.class);
					startActivity(it);
				}
			});
		}else{
			layout_empty.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			layout_all.setVisibility(View.VISIBLE);			
			initChat();
		}
	}


	private void initChat(){
		// Each ChatConfig value below is static, so the settings apply to every user of the chat
		// classes and not only to this fragment.
		if(user!=null){	
			// 配置聊天服务器信息:ip地址、端口号、登录用户的ID、登录用户的密码
			SysInitInfo initInfo=hm_QcgApplication.getInstance().getSysInitInfo();
			ChatConfig.SERVER_IP = initInfo.getSys_chat_ip();
			String sys_chat_port=initInfo.getSys_chat_port();
			// The port arrives as a string, and Integer.parseInt throws NumberFormatException if
			// it is not a decimal number.
			int port = Integer.parseInt(sys_chat_port);
			ChatConfig.SERVER_PORT = port;
			ChatConfig.LOGIN_CID = user.getId();
			String password = XtomSharedPreferencesUtil.get(
					getActivity(), "password");
			if (HemaUtil.isThirdSave(getActivity())) {
				password = "123456";
			}
			ChatConfig.LOGIN_PWD = password;
			ChatConfig.noticeringid = R.raw.noticering;
			// Both listeners are registered before init so that kick-out events and incoming
			// messages are already handled once the connection opens.
			ChatConnectionListener
					.setOnOtherLoginListener(new OtherLoginListener());
			ChatReceiver
					.setOnNewMessageListener(new NewMessageListener());
			// 初始化建立聊天连接
			HemaChat chat = HemaChat.getInstance(getActivity());
			chat.init();
		}
	}



	private void getNoticeList(String keytype,int page){
		getNetWorker().noticeList(user.getToken(), keytype, page);
	}

	@Override 
	public void onHiddenChanged(boolean hidden) {
		// Data is refreshed both when shown and when hidden, and the fresh listener is attached
		// only while the fragment is visible.
		if (!hidden) {//显示
			refreshData();
			ChatFresh.addChatFreshListener(this);
		}  else {
			refreshData();
			ChatFresh.removeChatFreshListener(this);
		}
		checkPoint();
		super.onHiddenChanged(hidden);
	}


	@Override
	public void onResume() {
		refreshData();
		ChatFresh.addChatFreshListener(this);
		super.onResume();
		checkPoint();
	}

	/**
	 * Computes two unread signals. One is the sum of the per-conversation chat counts, for example
	 * counts "2" and "3" give 5, so image_chat shows. The other is the stored "count" preference,
	 * with an empty value taken as 0. MainActivity's notice point hides only when both are 0.
	 */
	private void checkPoint() {
		if (user==null) {
			image_chat.setVisibility(View.INVISIBLE);
			image_sys.setVisibility(View.INVISIBLE);
		}else {
			int count=0;
			if (counts!=null&&counts.size()>0) {
				for (int i = 0; i < counts.size(); i++) {
					FirPagCount fcount=counts.get(i);
					// Integer.parseInt needs every count to be a decimal string, whereas
					// checkCount treats a count it cannot parse as 0.
					count+=Integer.parseInt(fcount.getcount());
				}
			}
			if (count>0) {
				image_chat.setVisibility(View.VISIBLE);
			}else {
				image_chat.setVisibility(View.INVISIBLE);
			}
			
			String count_n=XtomSharedPreferencesUtil.get(getActivity(), "count");
			if (isNull(count_n)) {
				count_n="0";
			}
			int c=Integer.parseInt(count_n);
			if (c>0) {
				image_sys.setVisibility(View.VISIBLE);
			}else {
				image_sys.setVisibility(View.INVISIBLE);
			}
			
			MainActivity activity=(MainActivity)getActivity();
			if (c==0&&count==0) {
				activity.hideNoticePoint();
			}else {
				activity.showNoticePoint();
			}
		}
	}


	@Override
	public void onStop() {
		ChatFresh.removeChatFreshListener(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		ChatFresh.removeChatFreshListener(this);
		// The database client is opened lazily in refreshData and may still be null if the
		// fragment never refreshed.
		if (firPagDBClient!=null) {
			firPagDBClient.close();
		}
		releaseChat();
		super.onDestroy();
	}


	private void releaseChat(){
		// 断开聊天服务器的连接
		if(user!=null){
			HemaChat chat = HemaChat.getInstance(getActivity());
			chat.release();
		}		
	}


	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_SAVEOPERATE:
			// Only the notice operation blocks the screen with a dialog, while list loads rely on
			// the progress bar or the pull layout.
			showProgressDialog("请稍后...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		case NOTICE_SAVEOPERATE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			String keytype=netTask.getParams().get("keytype");
           // Responses for keytype "2" are ignored, so only system notice pages (keytype "1")
           // reach sysNotices.
           if(!"2".equals(keytype)){
			String page=netTask.getParams().get("page");
			HemaPageArrayResult<Notice> pResult=(HemaPageArrayResult<Notice>)baseResult;
			ArrayList<Notice> notices=pResult.getObjects();
			if("0".equals(page)){
				// 下拉刷新
				layout_sys.refreshSuccess();
				sysNotices.clear();
				sysNotices.addAll(notices);
				int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize();
				// On refresh, a short page ends paging. For example, with a page size of 10, a
				// reply of 7 notices disables load-more and a reply of 10 keeps it enabled.
				if(notices.size() < sysPagesize){
					layout_sys.setLoadmoreable(false);
				}else{
					layout_sys.setLoadmoreable(true);
				}
			}else{
				// 加载更多
				layout_sys.loadmoreSuccess();
				// An empty later page marks the end of the list, so load-more is disabled and a
				// toast is shown instead of appending.
				if(notices.size()>0){
					sysNotices.addAll(notices);
				}else{
					layout_sys.setLoadmoreable(false);	
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}						

			freshData(2);
           }
			break;
		case NOTICE_SAVEOPERATE:
			// After a server-side operation, operatetype "2" or "4", as sent by deleteAll, resets
			// the stored unread count to "0". The dots are then rechecked and the system list is
			// reloaded from page 0.
			freshData(2);
			String operatetype=netTask.getParams().get("operatetype");
			if("2".equals(operatetype)||"4".equals(operatetype)){
				XtomSharedPreferencesUtil.save(getActivity(), "count", "0");
			}
			checkPoint();
			page_sys=0;
			getNoticeList("1", page_sys);
			break;
		default:
			break;
		}
	}

	/**
	 * Any type other than 1 updates the system list. The adapter is created once around sysNotices
	 * and after that only notified, since it holds that same list.
	 */
	private void freshData(int type){
		if(type!=1){
			if(adapter_sys==null){
				adapter_sys=new NoticeSysAdapter(NoticeFragment.this, sysNotices, sys_listview, getNetWorker());
				adapter_sys.setEmptyString("抱歉，目前尚未有任何通知");
				sys_listview.setAdapter(adapter_sys);
			}else{
				adapter_sys.setEmptyString("抱歉，目前尚未有任何通知");
				adapter_sys.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			// 加载失败
			showTextDialog(baseResult.getMsg());
			// The server's own message is shown first, and then the pull layout's state is reset
			// according to which request failed.
			String page=netTask.getParams().get("page");
			if(isNull(page)||"0".equals(page)){
				// 下拉刷新
				layout_sys.refreshFailed();
			}else{
				// 加载更多
				layout_sys.loadmoreFailed();	
				// The failed page is asked for again on the next load-more.
				page_sys--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			// A missing or "0" page means the failed request was a refresh, and any other page
			// value means it was a load-more.
			String page=netTask.getParams().get("page");
			if(isNull(page)||"0".equals(page)){
				// 下拉刷新
				layout_sys.refreshFailed();
			}else{
				// 加载更多
				layout_sys.loadmoreFailed();	
				// The failed page is asked for again on the next load-more.
				page_sys--;
			}
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		//标题
		title=(TextView) findViewById(R.id.title_text);
		left=(ImageButton) findViewById(R.id.title_btn_left);
		right=(ImageButton) findViewById(R.id.title_btn_right);
		progressBar=(ProgressBar) findViewById(R.id.progressbar);
		//中间部分
		layout_empty=(LinearLayout) findViewById(R.id.linearlayout);
		text_login=(TextView) findViewById(R.id.textview);

		layout_all=(LinearLayout) findViewById(R.id.linearlayout2);
		text_chat=(TextView) findViewById(R.id.textview_0);
		image_chat=(ImageView) findViewById(R.id.imageview_0);
		text_sys=(TextView) findViewById(R.id.textview_2);
		image_sys=(ImageView) findViewById(R.id.imageview_2);

		layout_chat=(RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		chat_listview=(XtomListView) findViewById(R.id.listview);

		layout_sys=(RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout2);
		sys_listview=(XtomListView) findViewById(R.id.listview2);
	}

	@Override
	protected void setListener() {
		title.setText("消息");
		left.setVisibility(View.INVISIBLE);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopWindow();
			}
		});

		text_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				text_chat.setBackgroundResource(R.drawable.bt_submit);
				text_chat.setTextColor(getActivity().getResources().getColor(R.color.white));
				layout_chat.setVisibility(View.VISIBLE);

				// Switching tabs swaps the highlighted label style and shows only the selected
				// list.
				text_sys.setBackgroundResource(getActivity().getResources().getColor(R.color.transparent));
				text_sys.setTextColor(getActivity().getResources().getColor(R.color.notice_hui));
				layout_sys.setVisibility(View.INVISIBLE);

				flag=0;
			}
		});

		text_sys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				text_chat.setBackgroundResource(getActivity().getResources().getColor(R.color.transparent));
				text_chat.setTextColor(getActivity().getResources().getColor(R.color.notice_hui));
				layout_chat.setVisibility(View.INVISIBLE);

				text_sys.setBackgroundResource(R.drawable.bt_submit);
				text_sys.setTextColor(getActivity().getResources().getColor(R.color.white));
				layout_sys.setVisibility(View.VISIBLE);

				flag=2;
				keytype="1";
				if(isFirstSys){
					isFirstSys=false;
					// Reads the logged-in user again before the first request, because
					// getNoticeList needs the user's token.
					user=hm_QcgApplication.getInstance().getLoginUser();
					getNoticeList(keytype, page_sys);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// The chat list is filled from the local database by refreshData, so pull-to-refresh and
		// load-more are turned off for it.
		layout_chat.setRefreshable(false);
		layout_chat.setLoadmoreable(false);
		
		// Both gestures request system notices (keytype "1"). The load-more page is rolled back by
		// the failure callbacks if its request fails.
		layout_sys.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page_sys=0;
				keytype= "1";
				getNoticeList(keytype, page_sys);
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page_sys++;
				keytype= "1";
				getNoticeList(keytype, page_sys);
			}

		});
	}


	/**
	 * Any popup that is already open is dismissed before a new one is built, so that only one menu
	 * is shown at a time. The popup is full-screen and focusable, and it has a background
	 * drawable, which PopupWindow needs for touches outside it and the back key to dismiss it.
	 */
	private void showPopWindow(){
		if (mWindow != null) {
			mWindow.dismiss();
		}
		mWindow = new PopupWindow(getActivity());
		mWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.pop_notice, null);
		send_allclear = (TextView)mViewGroup.findViewById(R.id.textview);
		send_allread = (TextView)mViewGroup.findViewById(R.id.textview_0);
		send_cancel = (TextView)mViewGroup.findViewById(R.id.textview_1);

		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
		setPopListener();
	}

	private void setPopListener(){
		send_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow.dismiss();				
			}
		});

		send_allclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow.dismiss();
				showDialog();
			}
		});

		send_allread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow.dismiss();
				// On the chat tab, the mark-read action only zeroes the in-memory counts and
				// redraws the list. On the system tab it sends server operation "2".
				if(flag==0){
					for (int i = 0; i < counts.size(); i++) {
						FirPagCount count = counts.get(i);
						if (Integer.parseInt(count.getcount()) != 0) {
							count.setCount("0");
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					deleteAll("2");
				}
			}
		});
	}

	/**
	 * Asks for confirmation before clearing. On the chat tab it wipes the local conversation store
	 * and then rechecks the dots, and on the system tab it sends server operation "4".
	 */
	private void showDialog(){
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(getActivity());
		mWindow_exit.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup_exit = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.pop_content, null);
		content=(TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel=(TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok=(TextView) mViewGroup_exit.findViewById(R.id.textview_1);

		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		content.setText("确定清空当前界面内容?");
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
				if (flag==0) {
					firPagDBClient.clearTalk();
					// The counts are cleared in the shared list itself, so that checkCount and the
					// adapter both see the empty state.
					counts.clear();
					checkCount();
					adapter.notifyDataSetChanged();
				}else {
					deleteAll("4");
				}
			}
		});	
	}

	/**
	 * Sends the token, three empty arguments and the operation type. The reply is handled by the
	 * NOTICE_SAVEOPERATE branch of callBackForServerSuccess.
	 */
	private void deleteAll(String type){
		getNetWorker().noticeSaveOperate(user.getToken(), "", "", "", type);
	}

	@Override
	public void chatFresh() {
		refreshData();
	}

	/**
	 * Reloads conversations from the database into the shared counts list, updates the dots and
	 * then builds a new ChatListAdapter on every call. A null result from select leaves the list
	 * empty.
	 */
	private void refreshData(){
		if (firPagDBClient==null) {
			firPagDBClient = FirPagDBClient.get(getActivity());
		}
		// Keeps the chat list visible only while the chat tab is selected, and hides any
		// system-tab loading bar that a refresh interrupts.
		layout_chat.setVisibility(flag==0 ? View.VISIBLE : View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		ArrayList<FirPagCount> counts = firPagDBClient.select();
		this.counts.clear();
		if (counts!=null) {
			this.counts.addAll(counts);
		}
		checkCount();
		// 适配器持有成员列表，清空记录后刷新即可生效
		adapter=new ChatListAdapter(getActivity(), this.counts, chat_listview);
		adapter.setEmptyString("没有聊天记录");
		chat_listview.setAdapter(adapter);
	}

	/**
	 * Sums the chat unread counts, treating each count that cannot be parsed as 0. It drives only
	 * image_chat and MainActivity's notice point, without looking at the stored system count.
	 */
	public void checkCount() {
		int all=0;
		for (FirPagCount firPagCount : counts) {
			String count=firPagCount.getcount();
			int c=0;
			try {
				c=Integer.parseInt(count);
			} catch (Exception e) {
			}
			all+=c;
		}
		MainActivity activity=(MainActivity)getActivity();
		if (all==0) {
			image_chat.setVisibility(View.INVISIBLE);
			activity.hideNoticePoint();
		}else {
			image_chat.setVisibility(View.VISIBLE);
			activity.showNoticePoint();
		}
	}


	// 接收用户消息（包括消息确认）
			private class NewMessageListener implements
					ChatReceiver.OnNewMessageListener {

				/**
				 * The callback body is empty, so incoming messages produce no action here.
				 */
				@Override
				public void notice(Message message) {

				}

			}

			/**
			 * Returns a message property as a string, or null if the property is absent.
			 */
			private String get(Message message, String name) {
				Object obj = message.getProperty(name);
				if (obj == null)
					return null;
				return obj.toString();
			}

			/**
			 * Builds a notification that shows the sender's name property and the message body.
			 * Tapping it opens MainActivity with the extra "flag" set to "1". Notification id 0 is
			 * fixed, so each new notification replaces the previous one, and FLAG_AUTO_CANCEL
			 * removes it once it is tapped.
			 */
			public void sendNotice(Message message) {
				NotificationManager nm = (NotificationManager) getActivity()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						getActivity());
				String content = message.getBody();
				builder.setSmallIcon(R.drawable.ic_launcher)
						.setWhen(System.currentTimeMillis())
						.setContentTitle(
								"全城购");
				String nickname = get(message, "dxclientname");
				builder.setContentText(nickname + "：" + content);
				Intent it = new Intent(getActivity(), MainActivity.class);
				it.putExtra("flag", "1");
				PendingIntent pi = PendingIntent.getActivity(getActivity(), 0, it,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				builder.setContentIntent(pi);
				Notification notification = builder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				nm.notify(0, notification);
			}

			// 接收别人登录本账号（被踢）
			private class OtherLoginListener implements
					ChatConnectionListener.OnOtherLoginListener {

				@Override
				public void onCancel() {
					// The connection listener calls this when the account is taken over by another
					// login, and the user is logged out locally.
					BaseUtil.clientLoginout(getActivity());
				}

				@Override
				public void onRelogin() {
					// Closes every open activity before starting the login screen, so that no
					// screen of the old session remains behind it.
					XtomActivityManager.finishAll();
					Intent it = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(it);
				}

			}
	

}
