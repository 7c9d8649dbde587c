package com.welvatro.qcg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseFragmentActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.UpGrade;
import com.welvatro.qcg.baidupush.PushUtils;
import com.welvatro.qcg.fragment.CenterFragment;
import com.welvatro.qcg.fragment.FirstPageFragment;
import com.welvatro.qcg.fragment.NoticeFragment;
import com.welvatro.qcg.fragment.OrderFragment;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.User;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class MainActivity extends BaseFragmentActivity {
	private LinearLayout layout_firstpage;
	private ImageView image_fristpage;
	private TextView text_fristpage;
	private RelativeLayout layout_order;
	private ImageView image_order;
	private TextView text_order;
	private RelativeLayout layout_notice;
	private ImageView image_notice;
	public static ImageView notice_point;//消息红点
	private TextView text_notice;
	private LinearLayout layout_center;
	private ImageView image_center;
	private TextView text_center;
	private String flag;
	
	private FirPagDBClient mClient;
	private long time;
	//检测版本更新
	private UpGrade upGrade;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		upGrade = new UpGrade(mContext);
		
		if("1".equals(flag)){
			image_fristpage.setImageResource(R.drawable.homepage_n);
			text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
			image_order.setImageResource(R.drawable.order_s);
			text_order.setTextColor(mContext.getResources().getColor(R.color.main_p));
			image_notice.setImageResource(R.drawable.notice_n);
			text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n));
			image_center.setImageResource(R.drawable.center_n);
			text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
			ChangeFragment(NoticeFragment.class);//必须加上，服务器信息提示
			ChangeFragment(OrderFragment.class);//默认进入订单界面
		}else if("2".equals(flag)){
			image_fristpage.setImageResource(R.drawable.homepage_n);
			text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
			image_order.setImageResource(R.drawable.order_n);
			text_order.setTextColor(mContext.getResources().getColor(R.color.main_n));
			image_notice.setImageResource(R.drawable.notice_s);
			text_notice.setTextColor(mContext.getResources().getColor(R.color.main_p));
			image_center.setImageResource(R.drawable.center_n);
			text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
			ChangeFragment(NoticeFragment.class);//必须加上，服务器信息提示
			ChangeFragment(FirstPageFragment.class);
		}else {
			ChangeFragment(NoticeFragment.class);//必须加上，服务器消息提示
			ChangeFragment(FirstPageFragment.class);//默认进入首页界面
		}
		
		startPush();

		ShareSDK.initSDK(this); //第三方对接SDK初始化

	}



	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this); //第三方对接SDK退出

		stopPush();
		super.onDestroy();
	}
	
	private void stopPush(){
		PushManager.stopWork(getApplicationContext());
		PushUtils.setBind(mContext, false);
		unregisterPushReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		upGrade.check();
		checkPoint();
	}
	
	private void checkPoint() {
		mClient = FirPagDBClient.get(getApplication());
		int count = 0;
		ArrayList<FirPagCount> counts = mClient.select();
		if (counts != null && counts.size() > 0) {
			for (int i = 0; i < counts.size(); i++) {
				FirPagCount fcount = counts.get(i);
				count += Integer.parseInt(fcount.getcount());
			}
		}
		String count_n = XtomSharedPreferencesUtil.get(mContext, "count");
		if (isNull(count_n)) {
			count_n = "0";
		}
		int noticeCount = Integer.parseInt(count_n);
		if (noticeCount == 0 && count == 0) {
			hideNoticePoint();
		} else {
			showNoticePoint();
		}
	}
	/**
	 * 连续点击两次返回键退出程序
	 */
	@Override
	protected boolean onKeyBack() {
		if ((System.currentTimeMillis() - time) >= 2000) {
			XtomToastUtil.showShortToast(mContext, "再按一次返回键退出程序");
			time = System.currentTimeMillis();
			return true;
		}
		finish();
		return true;
	}
	
	/**
	 * 显示提醒小红点
	 */
	public void showNoticePoint(){
		notice_point.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏提醒小红点
	 */
	public void hideNoticePoint(){
		notice_point.setVisibility(View.GONE);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		
	}

	@Override
	protected void findView() {
		layout_firstpage = (LinearLayout)findViewById(R.id.layout_0);
		image_fristpage = (ImageView)findViewById(R.id.imageview_0);
		text_fristpage = (TextView)findViewById(R.id.textview_0);
		layout_order = (RelativeLayout)findViewById(R.id.layout_1);
		image_order = (ImageView)findViewById(R.id.imageview_1);
		text_order = (TextView)findViewById(R.id.textview_1);
		layout_notice = (RelativeLayout)findViewById(R.id.layout_2);
		image_notice = (ImageView)findViewById(R.id.imageview_2);
		notice_point = (ImageView)findViewById(R.id.imageview_5);
		text_notice = (TextView)findViewById(R.id.textview_2);
		layout_center = (LinearLayout)findViewById(R.id.layout_3);
		image_center = (ImageView)findViewById(R.id.imageview_3);
		text_center = (TextView)findViewById(R.id.textview_3);
	}

	@Override
	protected void getExras() {
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		layout_firstpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.homepage_s);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_p));
				image_order.setImageResource(R.drawable.order_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_notice.setImageResource(R.drawable.notice_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_center.setImageResource(R.drawable.center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
				ChangeFragment(FirstPageFragment.class);
			}
		});
		layout_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.homepage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_order.setImageResource(R.drawable.order_s);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_p));
				image_notice.setImageResource(R.drawable.notice_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_center.setImageResource(R.drawable.center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
				ChangeFragment(OrderFragment.class);

			}
		});
		layout_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.homepage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_order.setImageResource(R.drawable.order_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_notice.setImageResource(R.drawable.notice_s);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_p));
				image_center.setImageResource(R.drawable.center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n));
				ChangeFragment(NoticeFragment.class);
			}
		});
		layout_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.homepage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_order.setImageResource(R.drawable.order_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_notice.setImageResource(R.drawable.notice_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n));
				image_center.setImageResource(R.drawable.center_s);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_p));
				ChangeFragment(CenterFragment.class);
			}
		});
	}

	public void ChangeFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.fragment_contentview, fragment, tag);
			} catch (Exception e) {
			}
		}
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment each : fragments) {
				if (each.equals(fragment)) {
					continue;
				}
				transaction.hide(each);
			}
		}
		transaction.show(fragment);
		transaction.commit();
		manager.executePendingTransactions();
	}
	

	private void startPush() {
		User user = hm_QcgApplication.getInstance().getLoginUser();
		if (user == null) {
			log_i("未登录，无需启动推动服务");
			return;
		}
		if (!PushUtils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0,
					PushUtils.getMetaValue(this, "api_key"));
		} else {// 如果已经存在userId 则直接更新服务端
			String userid = PushUtils.getuid(getApplicationContext());
			String channelid = PushUtils.getChannelId(getApplicationContext());
			saveDevice(userid, channelid);
		}
		registerPushReceiver();
	}
	
	/**
	 * 动态注册广播接收者，接收消息(用户登录之后，即可接收消息)
	 */
	private PushReceiver pushReceiver;
	private void registerPushReceiver(){
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter("com.welvatro.qcg.baidupush.userId");
			mFilter.addAction("com.welvatro.qcg.baidupush.msg");
			registerReceiver(pushReceiver, mFilter, getPackageName() + ".permission.PUSH", null);
		}
	}
	
	private void unregisterPushReceiver(){
		if(pushReceiver!=null){
			unregisterReceiver(pushReceiver);
		}
	}
	
	private class PushReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}
		
		private void handleEvent(Intent intent){
			String action = intent.getAction();
			if("com.welvatro.qcg.baidupush.userId".equals(action)){
				String userid = intent.getStringExtra("userId");
				String channelid = intent.getStringExtra("channel_id");
				saveDevice(userid, channelid);
			}else if("com.welvatro.qcg.baidupush.msg".equals(action)){
				checkPoint();
			}
		}
		
	}
	
	
	/**
	 * 将百度生成的userid和channelid上传到服务器
	 * @param deviceid 百度推专用用户id
	 * @param channelId 百度推专用频道id
	 */
	public void saveDevice(final String deviceid,final String channelId) {
		String token = hm_QcgApplication.getInstance().getLoginUser()
				.getToken();
		getNetWorker().deviceSave(token, deviceid,"2" ,channelId);
	}
}
