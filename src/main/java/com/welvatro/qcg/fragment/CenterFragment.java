/*
 * Shows the "my" tab, either as a placeholder that only offers a login link or as a profile page
 * with avatar, nickname, balance, score and links to other screens. init and onResume read the
 * login user from hm_QcgApplication and, when one exists, send a clientGet request. The network
 * callbacks switch on the request's BaseHttpInformation and handle only CLIENT_GET; on success the
 * returned user replaces the field and initUserInfor fills the views. The user field is shared by
 * the callbacks, the pull-to-refresh listener and the click handler, which read token, id, avatar,
 * balance and score from it.
 */
package com.welvatro.qcg.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseFragment;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseImageTask;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.AddressListActivity;
import com.welvatro.qcg.activity.AllOrderActivity;
import com.welvatro.qcg.activity.CangListActivity;
import com.welvatro.qcg.activity.EditInforActivity;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MyAccountActivity;
import com.welvatro.qcg.activity.MyScoreActivity;
import com.welvatro.qcg.activity.OpenShopActivity;
import com.welvatro.qcg.activity.SetActivity;
import com.welvatro.qcg.activity.ShopCartActivity;
import com.welvatro.qcg.activity.ShowLargePicActivity;
import com.welvatro.qcg.activity.VisitRecordActivity;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的fragment
 */
public class CenterFragment extends BaseFragment{
	
	/**
	 * Views of the logged-out state: a title bar plus emptyLayout holding the login link
	 * text_login.
	 */
	private LinearLayout emptyTitleLayout;
	private ImageButton emptyLeftButton;
	private Button emptyRightButton;
	private TextView emptyTitleText;
	private ProgressBar progressBar;

	private LinearLayout emptyLayout;
	private TextView text_login;
	
	/**
	 * Views of the logged-in state; its title bar reuses the same ids as the logged-out one, so
	 * findView looks each one up inside its own container.
	 */
	private RefreshLoadmoreLayout refreshLayout;
	private ImageButton leftButton;
	private Button rightButton;
	private TextView titleText;
	
	private ImageView image_avatar;
	private TextView text_nickname,	//昵称
					text_account; 	//资产
	private LinearLayout layout_eyes,	//最近看过
						layout_cang,	//宝贝钩
						layout_account,	//我的账户
						layout_score;	//我的积分
	private TextView text_address,	//地址管理
					text_score,		//积分
					text_shopcart, 	//购物车
					text_order,		//我的订单
					text_shop;		//我的店铺

	/**
	 * Starts as the application's login user and is replaced by the server copy after each
	 * successful CLIENT_GET.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and init dereferences the view fields that
		// findView assigns, so those must be bound before init runs.
		setContentView(R.layout.activity_center);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Picks one of the two states; without a login user no request is sent and the progress bar is
	 * hidden at once, otherwise the bar stays until callAfterDataBack hides it.
	 */
	private void init() {
		user = hm_QcgApplication.getInstance().getLoginUser();
		if(user == null) {
			emptyLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			emptyTitleText.setText("我的");
			emptyTitleText.setVisibility(View.VISIBLE);
			emptyLeftButton.setVisibility(View.INVISIBLE);
			emptyRightButton.setVisibility(View.INVISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.INVISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			getNetWorker().clientGet(user.getToken(), user.getId());
		}
		
	}
	
	/**
	 * No request needs pre-send UI work, so every case falls to default.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Runs for both success and failure of the profile fetch, so the progress bar never stays
		// visible after a reply.
		case CLIENT_GET:
			progressBar.setVisibility(View.GONE);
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
		case CLIENT_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			refreshLayout.refreshSuccess();
			user = uResult.getObjects().get(0);
			initUserInfor();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The default avatar's bitmap size is passed as the target size for the remote image.
	 */
	private void initUserInfor() {
		BitmapDrawable drawable = (BitmapDrawable) getActivity().getResources()
				.getDrawable(R.drawable.default_avatar);
		Bitmap b = drawable.getBitmap();
		int width = b.getWidth(); 
		int height = b.getHeight();
		XtomImageTask.Size size = new XtomImageTask.Size(width, height);
		try {
			// A string that is not a valid URL throws MalformedURLException, and the default
			// avatar is shown as the background.
			URL url = new URL(user.getAvatar());
			imageWorker.loadImage(new BaseImageTask(
					image_avatar, url, getActivity(),
					size, "2"));
		} catch (MalformedURLException e) {
			image_avatar.setBackgroundResource(R.drawable.default_avatar);

		}

		text_nickname.setText(user.getNickname());
		// A null or empty balance or score is shown as "0"; the raw values are still what the
		// click handler passes on.
		text_account.setText(isNull(user.getFeeaccount()) ? "0" : user.getFeeaccount());
		text_score.setText(isNull(user.getScore()) ? "0" : user.getScore());
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Ends the pull-to-refresh animation and shows the server's message for a request the
			// server rejected.
			refreshLayout.refreshFailed();
			showTextDialog(baseResult.getMsg());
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
		case CLIENT_GET:
			refreshLayout.refreshFailed();
			// Used when no usable reply arrived at all, so a fixed text ("failed to get
			// information") is shown instead of a server message.
			showTextDialog("获取信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		emptyTitleLayout = (LinearLayout) findViewById(R.id.layout);
		emptyLeftButton = (ImageButton) emptyTitleLayout.findViewById(R.id.title_btn_left);
		emptyRightButton = (Button) emptyTitleLayout.findViewById(R.id.title_btn_right);
		emptyTitleText = (TextView) emptyTitleLayout.findViewById(R.id.title_text);
		// emptyLayout is looked up with the same id used to find emptyTitleLayout, but searched
		// inside it.
		emptyLayout = (LinearLayout) emptyTitleLayout.findViewById(R.id.layout);
		text_login = (TextView) emptyTitleLayout.findViewById(R.id.textview);
		
		refreshLayout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		leftButton = (ImageButton) refreshLayout.findViewById(R.id.title_btn_left);
		rightButton = (Button) refreshLayout.findViewById(R.id.title_btn_right);
		titleText = (TextView) refreshLayout.findViewById(R.id.title_text);

		image_avatar = (ImageView) refreshLayout.findViewById(R.id.imageview);
		text_nickname = (TextView) refreshLayout.findViewById(R.id.textview_0);
		// These LinearLayouts carry textview_* ids, and the click handler matches those ids.
		layout_eyes = (LinearLayout) refreshLayout.findViewById(R.id.textview_1);
		layout_cang = (LinearLayout) refreshLayout.findViewById(R.id.textview_2);
		text_address = (TextView) refreshLayout.findViewById(R.id.textview_3);
		layout_account = (LinearLayout) refreshLayout.findViewById(R.id.layout_1);
		text_account = (TextView) refreshLayout.findViewById(R.id.textview_4);
		layout_score = (LinearLayout) refreshLayout.findViewById(R.id.layout_2);
		text_score = (TextView) refreshLayout.findViewById(R.id.textview_5);
		text_shopcart = (TextView) refreshLayout.findViewById(R.id.textview_6);
		// Looked up in the whole fragment view rather than inside refreshLayout, unlike its
		// neighbours.
		text_order = (TextView) findViewById(R.id.textview_7);
		text_shop = (TextView) refreshLayout.findViewById(R.id.textview_8);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		// The right title button is labelled "编辑" (edit) and opens EditInforActivity.
		rightButton.setText("编辑");
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),EditInforActivity.class);
				startActivity(it);
			}
		});
		refreshLayout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A pull refetches the same profile request that init and onResume send.
				getNetWorker().clientGet(user.getToken(), user.getId());
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				
			}
		});
		// There is only a single profile to show, so load-more stays disabled and onStartLoadmore
		// is empty.
		refreshLayout.setLoadmoreable(false);
		
		setListener(leftButton);
		setListener(text_login);
		setListener(image_avatar);
		setListener(layout_eyes);
		setListener(layout_cang);
		setListener(text_address);
		setListener(layout_account);
		setListener(layout_score);
		setListener(text_shopcart);
		setListener(text_order);
		setListener(text_shop);
	}
	
	@Override
	public void onResume() {
		// Re-reads the login user each time the fragment resumes, so a login or logout made
		// elsewhere is picked up; a request is sent only when someone is logged in.
		user = hm_QcgApplication.getInstance().getLoginUser();
		if(user != null) {
			getNetWorker().clientGet(user.getToken(), user.getId());
		}
		super.onResume();
	}

	/**
	 * Every view registered here gets its own listener, but they all run the same switch, so the
	 * clicked view's id alone decides which screen opens.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = null;
				switch (v.getId()) {
				case R.id.title_btn_left:
					it = new Intent(getActivity(),SetActivity.class);
					startActivity(it);
					break;
				case R.id.imageview:
					// Without an avatar a toast is shown and nothing opens; otherwise a one-item
					// list opened at position 0 is passed to the large-picture viewer.
					if (isNull(user.getAvatar())) {
						XtomToastUtil.showShortToast(getActivity(), "抱歉，您未上传头像，无法查看大图");
						return;
					}
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(user.getAvatar());
					it = new Intent(getActivity(),ShowLargePicActivity.class);
					it.putExtra("imagelist", urlList);
					it.putExtra("position",0);
					startActivity(it);
					break;
				// Id of text_login, the only clickable view in the logged-out state.
				case R.id.textview:
					it = new Intent(getActivity(),LoginActivity.class);
					startActivity(it);
					break;
				case R.id.textview_1:
					it = new Intent(getActivity(),VisitRecordActivity.class);
					startActivity(it);
					break;
				case R.id.textview_2:
					it = new Intent(getActivity(),CangListActivity.class);
					startActivity(it);
					break;
				case R.id.textview_3:
					it = new Intent(getActivity(),AddressListActivity.class);
					// AddressListActivity receives the extra "flag" set to "1".
					it.putExtra("flag", "1");
					startActivity(it);
					break;
				case R.id.textview_6:
					it = new Intent(getActivity(),ShopCartActivity.class);
					startActivity(it);
					break;
				case R.id.textview_7:
					it = new Intent(getActivity(),AllOrderActivity.class);
					startActivity(it);
					break;
				case R.id.textview_8:
					it = new Intent(getActivity(),OpenShopActivity.class);
					startActivity(it);
					break;
				// The account and score screens receive the current user's raw values as extras,
				// so they open with the last fetched figures.
				case R.id.layout_1:
					it = new Intent(getActivity(),MyAccountActivity.class);
					it.putExtra("feeaccount", user.getFeeaccount());
					startActivity(it);
					break;
				case R.id.layout_2:
					it = new Intent(getActivity(),MyScoreActivity.class);
					it.putExtra("score", user.getScore());
					startActivity(it);
					break;
				default:
					break;
				}
			}
		});
	}
}
