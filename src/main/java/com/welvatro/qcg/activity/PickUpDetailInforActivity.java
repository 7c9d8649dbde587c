/*
 * Shows the detail page of one posted item, identified by the "id" intent extra, with an image
 * pager, price, description, contact details and favourite, share and call buttons. Loading is a
 * chain: getImageList asks for the pictures, and each reply to that request, whether success or
 * failure, calls getGoodDetail. The detail reply then fills infor and calls setdata, which binds
 * every view from infor and images. Pull-to-refresh restarts the same chain. The favourite toggle,
 * share and call actions all read the shared infor field.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseImageTask;
import com.welvatro.qcg.R;
import com.welvatro.qcg.ToLogin;
import com.welvatro.qcg.adapter.ImageViewPagerAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ImageListInfor;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.util.ShareUtil;
import com.welvatro.qcg.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class PickUpDetailInforActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private ImageView title_cang, title_share;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;

	private AutoChangeViewPager pager;
	private RelativeLayout view;
	private ImageViewPagerAdapter adapter;
	/**
	 * Refilled in place on each image reply and handed to a new pager adapter by setdata.
	 */
	private ArrayList<ImageListInfor> images = new ArrayList<ImageListInfor>();

	private TextView text_price, text_danwei, text_old, text_name, text_time,
			text_district, text_desc, text_nickname, text_phone, text_other;
	private ImageView image_avatar, image_phone;

	private String id;
	/**
	 * Null until a detail reply carries at least one object; a later empty or failed reply keeps
	 * the previous value.
	 */
	private GoodsInfor infor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pickupdetail);
		super.onCreate(savedInstanceState);
		// These buttons become visible only in setdata, which runs only with infor set, so their
		// click handlers can read infor.
		title_cang.setVisibility(View.INVISIBLE);
		title_share.setVisibility(View.INVISIBLE);
		// Starts the load chain with the pictures; the detail follows from the image reply
		// handlers.
		getImageList();
	}

	/**
	 * 获取头部图片集合
	 */
	private void getImageList() {
		// Every reply handler for this request goes on to getGoodDetail, so the detail is fetched
		// even when the pictures fail.
		getNetWorker().imgList("11", id);
	}

	/**
	 * 获取商品信息
	 */
	private void getGoodDetail() {
		getNetWorker().blogGet(id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only favourite requests get a blocking dialog; the image and detail loads use the page's
		// progress bar instead.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showProgressDialog("正在添加收藏...");
			break;
		case LOVE_REMOVE:
			showProgressDialog("正在取消收藏...");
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
		case LOVE_ADD:
		case LOVE_REMOVE:
			cancelProgressDialog();
			break;
		case BLOG_GET:
			// The content is revealed here rather than after the image request, because the detail
			// request always comes after it.
			layout.setVisibility(View.VISIBLE);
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
		case IMG_LIST:
			HemaPageArrayResult<ImageListInfor> iResult = (HemaPageArrayResult<ImageListInfor>) baseResult;
			ArrayList<ImageListInfor> imageList = iResult.getObjects();
			// The list is emptied and refilled rather than replaced, e.g. three old pictures and
			// two new ones leave two.
			if (images != null && images.size() > 0) {
				images.clear();
			}
			images.addAll(imageList);
			// Asking for the detail only now means setdata sees the fresh pictures.
			getGoodDetail();
			break;
		case BLOG_GET:
			HemaArrayResult<GoodsInfor> gResult = (HemaArrayResult<GoodsInfor>) baseResult;
			layout.refreshSuccess();
			// With an empty result infor keeps its previous value; setdata needs one.
			if (gResult.getObjects().size() > 0) {
				infor = gResult.getObjects().get(0);
				saveGoodInfor(infor);
			}
			if (infor != null) {
				setdata();
			}
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏成功");
			title_cang.setImageResource(R.drawable.title_cang_n);
			// Keeping loveflag in step with the icon decides whether the next tap adds or removes.
			infor.setLoveflag("0");
			break;
		case LOVE_ADD:
			showTextDialog("添加收藏成功");
			title_cang.setImageResource(R.drawable.title_cang_s);
			infor.setLoveflag("1");
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the whole page from infor and images; callers check infor first because nearly every
	 * line reads it.
	 */
	private void setdata() {
		title_cang.setVisibility(View.VISIBLE);
		title_share.setVisibility(View.VISIBLE);

		if (images == null || images.size() == 0) {
			// With no pictures the pager's automatic paging is stopped.
			pager.stopNext();
		}
		// A new adapter is built on each call, so a refresh shows the refilled list.
		adapter = new ImageViewPagerAdapter(mContext, images, view);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(adapter));

		title.setText("详情");
		// A price of "0" or an empty one shows the negotiable-price text and hides the unit; "120"
		// is shown as is with the unit.
		if ("0".equals(infor.getPrice()) || isNull(infor.getPrice())) {
			text_price.setText("价格面议");
			text_danwei.setVisibility(View.INVISIBLE);
		} else {
			text_price.setText(infor.getPrice());
			text_danwei.setVisibility(View.VISIBLE);
		}
		text_old.setText(infor.getLevel());
		text_name.setText(infor.getName());
		// Only the first ten characters of regdate follow the label.
		text_time.setText("发布时间:" + infor.getRegdate().substring(0, 10));
		text_district.setText(infor.getSec_hand_district());

		text_desc.setText(infor.getContent());

		image_avatar = (ImageView) findViewById(R.id.imageview_1);
		// The placeholder avatar's bitmap size is used as the size requested for the remote
		// avatar.
		BitmapDrawable drawable = (BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.default_avatar);
		Bitmap mBitmap = drawable.getBitmap();
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		XtomImageTask.Size size = new XtomImageTask.Size(width, height);
		if (isNull(infor.getAvatar())) {
			image_avatar.setImageResource(R.drawable.default_avatar);
		} else {
			URL url;
			try {
				url = new URL(infor.getAvatar());
				imageWorker.loadImage(new BaseImageTask(image_avatar, url,
						mContext, size, "2"));
			} catch (MalformedURLException e) {
				// An avatar string that is not a valid URL falls back to the placeholder, set as
				// background.
				image_avatar.setBackgroundResource(R.drawable.default_avatar);
			}
		}
		text_nickname.setText(infor.getContactname());
		text_phone.setText("手机号:" + infor.getPhone());
		text_other.setText("QQ:" + infor.getOthercontact());

		// 收藏按钮图片设置
		if ("0".equals(infor.getLoveflag())) {
			title_cang.setImageResource(R.drawable.title_cang_n);
		} else {
			title_cang.setImageResource(R.drawable.title_cang_s);
		}
		// The application-wide Msg_switch value "0" hides the call button; any other value shows
		// it.
		if ("0".equals(hm_QcgApplication.getInstance().getSysInitInfo()
				.getMsg_switch())) {
			image_phone.setVisibility(View.INVISIBLE);
		} else {
			image_phone.setVisibility(View.VISIBLE);
		}
	}

	/** A refused request goes on with the chain, or ends it, as a failed one does. */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		super.callBackForServerFailed(netTask, baseResult);
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case IMG_LIST:
			getGoodDetail();
			break;
		case BLOG_GET:
			// The chain is a refresh: load more is off.
			layout.refreshFailed();
			if (infor != null) {
				setdata();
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
		case IMG_LIST:
			getGoodDetail();
			break;
		case BLOG_GET:
			showTextDialog("获取数据失败");
			// The "page" parameter picks which indicator of the refresh layout to stop: missing or
			// "0" means a refresh.
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			// The pictures that came before it are shown with the detail that the page has, so
			// that the pager's adapter follows its list.
			if (infor != null) {
				setdata();
			}
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏失败");
			break;
		case LOVE_ADD:
			showTextDialog("添加收藏失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		title_cang = (ImageView) findViewById(R.id.title_btn_right);
		title_share = (ImageView) findViewById(R.id.title_btn_right1);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		view = (RelativeLayout) findViewById(R.id.layout);

		text_price = (TextView) findViewById(R.id.textview_0);
		text_danwei = (TextView) findViewById(R.id.textview_1);
		text_old = (TextView) findViewById(R.id.textview_2);
		text_name = (TextView) findViewById(R.id.textview_3);
		text_time = (TextView) findViewById(R.id.textview_4);
		text_district = (TextView) findViewById(R.id.textview_5);
		text_desc = (TextView) findViewById(R.id.textview_7);
		image_avatar = (ImageView) findViewById(R.id.imageview_1);
		text_nickname = (TextView) findViewById(R.id.textview_9);
		text_phone = (TextView) findViewById(R.id.textview_10);
		text_other = (TextView) findViewById(R.id.textview_11);
		image_phone = (ImageView) findViewById(R.id.textview_12);
	}

	@Override
	protected void getExras() {
		// The one key for every request on this page: pictures, detail and favourite changes.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_cang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in user the login prompt is shown and no request is sent.
				User user = getLoginUser();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// A loveflag of "0" sends an add, any other value a remove; the success
					// handlers then flip the flag.
					if ("0".equals(infor.getLoveflag())) {
						getNetWorker().loveAdd(user.getToken(), "2", id);
					} else {
						getNetWorker().loveRemove(user.getToken(), "2", id);
					}
				}
			}
		});
		title_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share content is taken from the current infor at tap time.
				ShareUtil share = new ShareUtil(mContext, id,
						infor.getName(), infor.getContent(), infor.getImgurl(),
						"1");
				share.showShare();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A pull restarts the whole chain from the pictures, not just the detail.
				getImageList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		layout.setLoadmoreable(false);
		image_phone.setOnClickListener(new View.OnClickListener() {
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				// A page shown after the detail failed has no number to call.
				if (infor == null) {
					return;
				}
				String phone = infor.getPhone();
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}

			private void showButtonDialog(String msg) {
				// The dialog and its listener are built on the first tap only; later taps just
				// replace the message.
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog
							.setRightButtonTextColor(mContext.getResources()
									.getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
	}

	/**
	 * Handles the call-confirm dialog: the left button dismisses it, the right one places the
	 * call.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// The number is read again from infor at confirm time, so it matches the detail last
			// loaded.
			String phone = infor.getPhone();
			// ACTION_CALL starts the call directly with a tel: URI rather than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Keeps the indicator in step with the pager by checking the radio button at the selected
	 * index.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		ImageViewPagerAdapter mAdapter;

		public PageChangeListener(ImageViewPagerAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					// The indicator's child index matches the page index, e.g. selecting page 2
					// checks the third button; a missing child is skipped.
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

}
