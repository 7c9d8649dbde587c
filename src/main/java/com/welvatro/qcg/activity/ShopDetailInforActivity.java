/*
 * Shows one shop's detail page and loads it through a fixed chain of four requests: shop detail,
 * then banner images, then goods, then comments. Each request is started from a callback of the
 * one before, in callBackForServerSuccess, callBackForGetDataFailed or callBackForServerFailed, so
 * a failed step still moves the chain on. Results are kept in the infor field and the images,
 * goods and replys lists. setdata reads all of them once the comment request ends, so it runs
 * last. Pull-to-refresh restarts the chain, and favoriting toggles between loveAdd and loveRemove
 * by the shop's loveflag.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseImageTask;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.ToLogin;
import com.welvatro.qcg.adapter.ImageViewPagerAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ImageListInfor;
import com.welvatro.qcg.module.Reply;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.util.ShareUtil;
import com.welvatro.qcg.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageTask.Size;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * Screen opened with an "id" extra naming the shop and an optional "flag" extra, both read in
 * getExras; flag decides the order link and how food goods open.
 */
public class ShopDetailInforActivity extends BaseActivity {
	private String id;
	/**
	 * Empty, null or any value other than "1" or "2" either hides the order link or leaves its
	 * click doing nothing; see setdata.
	 */
	private String flag = "";

	// title
	private ImageButton left;
	private ImageView right_cang;
	private ImageView right_share;
	private TextView title;
	/**
	 * Root view that ShowLargeImageView is built on when a comment image is tapped.
	 */
	private View rootview;

	/**
	 * Pull-to-refresh container, made visible in callAfterDataBack once the comment request ends.
	 */
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private AutoChangeViewPager pager;
	/**
	 * Container handed to ImageViewPagerAdapter together with the banner images.
	 */
	private RelativeLayout view;
	private TextView text_shopname;
	private ImageView img_0;
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;
	private ImageView img_4;
	private TextView text_orderfood;
	private TextView text_address;
	private ImageView image_phone;
	private LinearLayout layout_shop;
	private TextView text_shop;
	private LinearLayout layout_notice;
	private TextView text_notice;
	private LinearLayout layout_goods;
	private RelativeLayout layout_good_0;
	private RelativeLayout layout_good_1;
	private RelativeLayout layout_good_2;
	private LinearLayout layout_comments;
	private TextView text_commentcount;
	private TextView text_checkmore_comment;
	private RelativeLayout layout_comment_0;
	private RelativeLayout layout_comment_1;
	/**
	 * Hidden in setListener and again when the comments come back; its click handler reads infor.
	 */
	private ImageView image_chat;

	// 参数
	private User user;// 当前用户

	/**
	 * Null until a MERCHANT_GET success returns at least one object; setdata and several click
	 * handlers check it for null first.
	 */
	private ShopDetailInfor infor; // 商家详情
	private ImageViewPagerAdapter adapter; // 广告栏
	/**
	 * Banner images, goods and comments; each list is cleared and refilled by its own step of the
	 * chain, so a refresh replaces rather than appends.
	 */
	private ArrayList<ImageListInfor> images = new ArrayList<ImageListInfor>();
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private ArrayList<Reply> replys = new ArrayList<Reply>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopdetail);
		// right_cang is assigned only in findView and is used just after this call, so the views
		// are bound by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		// Null means no one is logged in; cang then sends the user to login instead of sending a
		// request.
		user = hm_QcgApplication.getInstance().getLoginUser();
		// Hidden until setdata, so favorite and share cannot be tapped before the detail has been
		// handled.
		right_cang.setVisibility(View.INVISIBLE);
		right_share.setVisibility(View.INVISIBLE);
		// Starts the request chain; each later request is issued from the callback of the one
		// before.
		getdetailInfor();
	}

	/** A login started from this page counts once the page shows again. */
	@Override
	protected void onResume() {
		super.onResume();
		user = hm_QcgApplication.getInstance().getLoginUser();
	}

	private void getdetailInfor() {
		// First link of the chain; success, failure or refusal all lead on to getImgList.
		getNetWorker().merchantGet(id);
	}

	private void getImgList() {
		// Any outcome of this request leads on to getGoodList.
		getNetWorker().imgList("14",id);
	}

	private void getGoodList() {
		// The district name goes into the query with this shop id; any outcome leads on to
		// getCommentList.
		String district = getDistrictName();
		getNetWorker().blogList("0",district, "", "1", "6", id,"不限", 0);
	}

	private void getCommentList() {
		// Last link of the chain; its callbacks end the refresh animation and call setdata.
		getNetWorker().replyList("1", id,0);
	}

	private void loveAdd() {
		// Both favorite requests need the user's token, which is why cang checks for a logged-in
		// user first.
		getNetWorker().loveAdd(user.getToken(), "1", id);
	}

	private void loveRemove() {
		getNetWorker().loveRemove(user.getToken(), "1", id);
	}

	/**
	 * 收藏或取消收藏
	 */
	private void cang() {
		if (user == null) {
			ToLogin.showLogin(mContext);
			return;
		}
		// "0" means not yet favorited, so a tap adds; any other flag, null included, removes. The
		// success handlers flip the flag so the next tap does the opposite.
		if ("0".equals(infor.getLoveflag())) {
			loveAdd();
		} else {
			loveRemove();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the two favorite requests show a progress dialog; callAfterDataBack closes it for
		// both.
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case LOVE_ADD:
			showProgressDialog("正在收藏...");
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
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case LOVE_ADD:
			cancelProgressDialog();
			break;
		case REPLY_LIST:
			// The comment request is the last of the chain, so its end reveals the content and
			// removes the loading spinner.
			layout.setVisibility(View.VISIBLE);
			image_chat.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			break;
		case LOVE_REMOVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case IMG_LIST:
			HemaPageArrayResult<ImageListInfor> iResult = (HemaPageArrayResult<ImageListInfor>) baseResult;
			ArrayList<ImageListInfor> imageList = iResult.getObjects();
			// images is never null; clearing drops the previous load so a refresh does not add the
			// banners twice.
			if (images != null && images.size() > 0) {
				images.clear();
			}
			images.addAll(imageList);
			getGoodList();
			break;
		case LOVE_ADD:
			showTextDialog("收藏成功");
			// Keeping loveflag in step with the icon lets cang pick removal on the next tap.
			right_cang.setImageResource(R.drawable.title_cang_s);
			infor.setLoveflag("1");
			break;
		case BLOG_LIST://商品列表
			HemaPageArrayResult<GoodsInfor> glResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
			ArrayList<GoodsInfor> goodsList = glResult.getObjects();
			if(goods != null&&goods.size()>0){
				goods.clear();
			}
			// At most three goods are kept, matching the three goods layouts in setdata; five
			// results keep items 0, 1 and 2 in their order.
			if(goodsList.size() <= 3){
				goods.addAll(goodsList);
			}else{
				goods.add(0,goodsList.get(0));
				goods.add(1,goodsList.get(1));
				goods.add(2,goodsList.get(2));
			}
			getCommentList();
			break;
		case REPLY_LIST:
			HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
			// Ends the pull-to-refresh animation whether or not any comments came back.
			layout.refreshSuccess();
			ArrayList<Reply> replyList = rResult.getObjects();
			if (replys != null && replys.size() > 0) {
				replys.clear();
			}
			// setdata fills at most two comment layouts, from indexes 0 and 1.
			if(replyList.size() <= 2){
				replys.addAll(replyList);
			}else{
				replys.add(0,replyList.get(0));
				replys.add(1,replyList.get(1));
				replys.add(2,replyList.get(2));
			}
			// setdata needs the shop detail; without it the lists stay loaded but the page is not
			// filled.
			if (infor != null) {
				setdata();
			}
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏成功");
			right_cang.setImageResource(R.drawable.title_cang_n);
			infor.setLoveflag("0");
			break;
		case MERCHANT_GET:
			HemaArrayResult<ShopDetailInfor> sResult = (HemaArrayResult<ShopDetailInfor>) baseResult;
			if (sResult.getObjects().size() > 0) {
				infor = sResult.getObjects().get(0);
				saveShopInfor(infor);
			}
			// The chain continues even without a detail object, so images, goods and comments
			// still load; setdata runs only once infor is set.
			getImgList();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取列表、广告数据后，加载view
	 ***/
	private void setdata() {
		// Showing the title icons only here ties favorite and share to a loaded detail.
		right_cang.setVisibility(View.VISIBLE);
		right_share.setVisibility(View.VISIBLE);
		if ("0".equals(infor.getLoveflag())) {
			right_cang.setImageResource(R.drawable.title_cang_n);
		} else {
			right_cang.setImageResource(R.drawable.title_cang_s);
		}

		// With no banner images the pager's automatic paging is stopped; the adapter is still set,
		// with the empty list.
		if (images == null || images.size() == 0) {
			pager.stopNext();
		}
		adapter = new ImageViewPagerAdapter(mContext, images, view);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener (adapter));

		text_shopname.setText(infor.getName());
		String level = infor.getGoodlevel();
		// A missing, empty or literal "null" level becomes "0" so Integer.parseInt does not throw;
		// a level of "4" passes 4 to transScore for the five star views.
		if(isNull(level) || "null".equals(level)){
			level = "0";
		}
		BaseUtil.transScore(img_0, img_1, img_2, img_3, img_4, Integer.parseInt(level));
		// Flag "1" makes the link just close this page; "2" opens the food goods page with this
		// shop's id and type, then closes this page; other non-empty values show the link with no
		// action.
		if(isNull(flag)){
			text_orderfood.setVisibility(View.GONE);
		}else{
			text_orderfood.setVisibility(View.VISIBLE);
			text_orderfood.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if("1".equals(flag)){
						finish();
						return;
					}
					if("2".equals(flag)){
						Intent it = new Intent(mContext, FoodGoodsDetailInforActivity.class);
						it.putExtra("id", id);
						it.putExtra("typeId", infor.getType_id());
						startActivity(it);
						finish();
					}
				}
			});
		}
		text_address.setText(infor.getAddress());
		// Sections whose text is empty are hidden rather than shown blank.
		if (isNull(infor.getContent())) {
			layout_shop.setVisibility(View.GONE);
		} else {
			layout_shop.setVisibility(View.VISIBLE);
			text_shop.setText(infor.getContent());
		}
		if (isNull(infor.getBuy_tips())) {
			layout_notice.setVisibility(View.GONE);
		} else {
			layout_notice.setVisibility(View.VISIBLE);
			text_notice.setText(infor.getBuy_tips());
		}
		// The number of filled goods layouts follows goods.size(): two goods fill layouts 0 and 1
		// and hide layout 2, three fill all three.
		if (goods.size() == 0) {
			layout_goods.setVisibility(View.GONE);
		} else {
			layout_goods.setVisibility(View.VISIBLE);
			if (goods.size() == 1) {
				setgooddata(0, layout_good_0);
				layout_good_0.setVisibility(View.VISIBLE);
				layout_good_1.setVisibility(View.GONE);
				layout_good_2.setVisibility(View.GONE);
			} else if (goods.size() == 2) {
				setgooddata(0, layout_good_0);
				setgooddata(1, layout_good_1);
				layout_good_0.setVisibility(View.VISIBLE);
				layout_good_1.setVisibility(View.VISIBLE);
				layout_good_2.setVisibility(View.GONE);
			} else {
				setgooddata(0, layout_good_0);
				setgooddata(1, layout_good_1);
				setgooddata(2, layout_good_2);
				layout_good_0.setVisibility(View.VISIBLE);
				layout_good_1.setVisibility(View.VISIBLE);
				layout_good_2.setVisibility(View.VISIBLE);
			}
		}
		// One comment hides the second layout, two fill both; the count in the heading comes from
		// infor, not from the list size.
		if (replys.size() == 0) {
			layout_comments.setVisibility(View.GONE);
		} else {
			layout_comments.setVisibility(View.VISIBLE);
			text_commentcount.setText("用户评价 " + infor.getReplycount());
			if (replys.size() == 1) {
				setcommentdata(0, layout_comment_0);
				layout_comment_1.setVisibility(View.GONE);
			} else {
				setcommentdata(0, layout_comment_0);
				setcommentdata(1, layout_comment_1);
				layout_comment_1.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 设置商品数据，共三套画面 ***/
	private void setgooddata(int position, View view) {
		// This local infor shadows the shop field, so everything below refers to the goods item.
		GoodsInfor infor = goods.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		TextView name = (TextView) view.findViewById(R.id.textview_0);
		TextView description = (TextView) view.findViewById(R.id.linearlayout);
		TextView price = (TextView) view.findViewById(R.id.textview_1);
		TextView oldprice = (TextView) view.findViewById(R.id.textview_3);
		TextView count = (TextView) view.findViewById(R.id.textview_4);

		// A malformed image URL falls back to the default image instead of leaving the view empty.
		try {
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView, url,mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		name.setText(infor.getName());
		description.setText(infor.getContent());
		price.setText(infor.getPrice());
		oldprice.setText(infor.getOldprice() + "元");
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// An empty sold count shows as "0" after the prefix.
		count.setText("已售"
				+ (isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));
		// The listener reads the goods item back from the tag of the clicked view.
		view.setTag(R.id.button, infor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				// A blog_type of "1" opens the food goods page for the item's merchant, unless
				// flag is "1", in which case this page just closes; any other type opens the goods
				// page by the item's own id.
				if("1".equals(infor.getBlog_type())){//美食单品，需要跳转另一个商家
					if(!isNull(flag) && flag.equals("1")){
						finish();
					}else{
						Intent it = new Intent(mContext, FoodGoodsDetailInforActivity.class);
						it.putExtra("id", infor.getMerchant_id());
						it.putExtra("typeId", infor.getType_id());
						startActivity(it);
					}
				}else{
					Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					startActivity(it);
				}
			}
		});
	}

	/*** 加载评论 ***/
	private void setcommentdata(int position, View view1) {
		Reply comment = replys.get(position);
		RoundedImageView avatar = (RoundedImageView) view1.findViewById(R.id.imageview);
		// Both sides use the same dimension, so the avatar is requested square.
		Size size = new Size(
				(int) mContext.getResources().getDimension(
						R.dimen.imagesize_3),
				(int) mContext.getResources().getDimension(
						R.dimen.imagesize_3));
		// An empty or malformed avatar URL shows the default avatar.
		if (isNull(comment.getAvatar())) {
			avatar.setImageResource(R.drawable.default_avatar);
		} else {
			try {
				avatar.setCornerRadius(90);
				URL url = new URL(comment.getAvatar());
				imageWorker.loadImage(new BaseImageTask(avatar, url,
						mContext, size, "2"));
			} catch (MalformedURLException e) {
				avatar.setImageResource(R.drawable.default_avatar);
			}
		}
		TextView nickname = (TextView) view1.findViewById(R.id.textview_0);
		nickname.setText(comment.getNickname());
		TextView regdate = (TextView) view1.findViewById(R.id.textview_1);
		regdate.setText(comment.getRegdate());
		ImageView star_0 = (ImageView) view1.findViewById(R.id.imageview_0);
		ImageView star_1 = (ImageView) view1.findViewById(R.id.imageview_1);
		ImageView star_2 = (ImageView) view1.findViewById(R.id.imageview_2);
		ImageView star_3 = (ImageView) view1.findViewById(R.id.imageview_3);
		ImageView star_4 = (ImageView) view1.findViewById(R.id.imageview_4);
		BaseUtil.transScore(star_0, star_1, star_2, star_3, star_4,
				comment.getReplytype());
		TextView content = (TextView) view1.findViewById(R.id.textview_2);
		content.setText(comment.getContent());

		ImageView img_0 = (ImageView) view1.findViewById(R.id.img0);
		ImageView img_1 = (ImageView) view1.findViewById(R.id.img1);
		ImageView img_2 = (ImageView) view1.findViewById(R.id.img2);
		ImageView img_3 = (ImageView) view1.findViewById(R.id.img3);

		// Each comment has four thumbnail slots; a slot shows only when its small URL is set, and
		// a tap opens the matching big URL.
		String img0 = comment.getImgurl0();
		String img0big = comment.getImgurl0big();
		loadReplyImage(position,1, img_0, img0, img0big);
		String img1 = comment.getImgurl1();
		String img1big = comment.getImgurl1big();
		loadReplyImage(position,2, img_1, img1, img1big);
		String img2 = comment.getImgurl2();
		String img2big = comment.getImgurl2big();
		loadReplyImage(position,3, img_2, img2, img2big);
		String img3 = comment.getImgurl3();
		String img3big = comment.getImgurl3big();
		loadReplyImage(position,4, img_3, img3, img3big);
	}

	/*** 设置评论中的图片 ***/
	private void loadReplyImage(int position,int index, ImageView view,
			String path, String bigPath) {
		// An empty path hides the slot so blank thumbnails take no space.
		if (isNull(path)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(path);
				imageWorker.loadImage(new XtomImageTask(view, url,
						mContext));
			} catch (MalformedURLException e) {
				// A malformed URL leaves the slot visible but empty; it still gets the tag and tap
				// handler.
				view.setImageBitmap(null);
			}
			// ImageListener reads this tag, so a tap shows the big image rather than the
			// thumbnail.
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case IMG_LIST:
			showTextDialog("获取图片详情失败");
			// Each chain step that fails shows a message and still starts the next request, so one
			// failure does not block the later sections.
			getGoodList();//获取商品
			break;
		case LOVE_ADD:
			showTextDialog("添加收藏失败");
			break;
		case BLOG_LIST:
			showTextDialog("获取商品列表失败");
			getCommentList();  //获取评论
			break;
		case REPLY_LIST:
			showTextDialog("获取评论列表失败");

			// The page parameter decides which animation to end: empty or "0" ends a refresh, any
			// other value a load more.
			String page = netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			// A detail that has come fills the page, though its comments failed.
			if (infor != null) {
				setdata();
			}
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏失败");
			break;
		case MERCHANT_GET:
			showTextDialog("获取商家详情失败");
			getImgList(); //获取图片信息
			break;
		default:
			break;
		}
	}

	/** A refused request goes on with the chain, or ends it, as a failed one does. */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// The base class handles the refusal first; this override only moves the chain on or ends
		// it.
		super.callBackForServerFailed(netTask, baseResult);
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case MERCHANT_GET:
			getImgList();
			break;
		case IMG_LIST:
			getGoodList();
			break;
		case BLOG_LIST:
			getCommentList();
			break;
		case REPLY_LIST:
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

	private class ImageListener implements OnClickListener {
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String path = (String) v.getTag(R.id.TAG);
			// A new viewer is built on every tap, shown, and then given the big image URL.
			mView = new ShowLargeImageView(mContext,rootview);
			mView.show();
			mView.setImageURL(path);
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right_cang = (ImageView) findViewById(R.id.title_btn_right);
		right_share = (ImageView) findViewById(R.id.title_btn_right1);
		title = (TextView) findViewById(R.id.title_text);
		rootview = findViewById(R.id.rootview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		view = (RelativeLayout) findViewById(R.id.layout);
		text_shopname = (TextView) findViewById(R.id.textview);
		img_0 = (ImageView) findViewById(R.id.imageview_0);
		img_1 = (ImageView) findViewById(R.id.imageview_1);
		img_2 = (ImageView) findViewById(R.id.imageview_2);
		img_3 = (ImageView) findViewById(R.id.imageview_3);
		img_4 = (ImageView) findViewById(R.id.imageview_4);
		text_orderfood = (TextView) findViewById(R.id.textview_0);
		text_address = (TextView) findViewById(R.id.textview_1);
		image_phone = (ImageView) findViewById(R.id.imageview_5);
		layout_shop = (LinearLayout) findViewById(R.id.layout_0);
		text_shop = (TextView) findViewById(R.id.textview_2);
		layout_notice = (LinearLayout) findViewById(R.id.layout_1);
		text_notice = (TextView) findViewById(R.id.textview_3);
		layout_goods = (LinearLayout) findViewById(R.id.layout_2);
		layout_good_0 = (RelativeLayout) findViewById(R.id.layout_3);
		layout_good_1 = (RelativeLayout) findViewById(R.id.layout_4);
		layout_good_2 = (RelativeLayout) findViewById(R.id.layout_5);
		layout_comments = (LinearLayout) findViewById(R.id.layout_6);
		text_commentcount = (TextView) findViewById(R.id.textview_4);
		text_checkmore_comment = (TextView) findViewById(R.id.textview_5);
		layout_comment_0 = (RelativeLayout) findViewById(R.id.layout_7);
		layout_comment_1 = (RelativeLayout) findViewById(R.id.layout_8);
		image_chat = (ImageView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// A missing extra yields null here, which replaces the empty default of flag.
		id = mIntent.getStringExtra("id");
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("商家详情");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_cang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cang();
			}
		});
		right_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil share = new ShareUtil(mContext,id,infor.getName(),infor.getAddress(),infor.getImgurl(),"1");
				share.showShare();
			}
		});
		layout.setOnStartListener(new OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Restarts the whole chain from the shop detail, so all four sections reload and
				// their lists are refilled.
				getdetailInfor();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			}
		});

		// The chain fetches each list once, so load more stays off and onStartLoadmore does
		// nothing.
		layout.setLoadmoreable(false);

		text_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A page shown after the shop's detail failed has no shop to open, call or rate.
				if (infor == null) {
					return;
				}
				Intent it = new Intent(mContext, ShopMapActivity.class);
				// The whole detail object is passed to the map page as an extra.
				it.putExtra("shopdetail", infor);
				startActivity(it);
			}
		});
		image_phone.setOnClickListener(new OnClickListener() {
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View arg0) {
				if (infor == null) {
					return;
				}
				String phone = infor.getPhone();
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}

			private void showButtonDialog(String msg) {
				// The dialog is built on the first tap and reused; later taps only swap its text,
				// so a number changed by a refresh is shown.
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		
		text_checkmore_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (infor == null) {
					return;
				}
				Intent it = new Intent(mContext, MoreCommentsListActivity.class);
				it.putExtra("id", id);
				it.putExtra("keytype", "1");
				it.putExtra("goodlevel", infor.getGoodlevel());
				startActivity(it);
			}
		});
		
		// Kept hidden here; the comment callback hides it again after loading.
		image_chat.setVisibility(View.GONE);
		image_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is built from infor's getQq value and opened with ACTION_VIEW.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + infor.getQq();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		
	}

	/**
	 * Call confirmation: the left button only closes the dialog, the right one closes it and
	 * dials.
	 */
	private class ButtonListener implements OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// The number is read again from infor at tap time rather than from the dialog text.
			String phone = infor.getPhone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

	/** 实现广告栏状态指示 ***/
	private class PageChangeListener implements OnPageChangeListener {
		/**
		 * Adapter whose indicator group holds the radio buttons that mark the current banner.
		 */
		ImageViewPagerAdapter mAdapter;

		public PageChangeListener(ImageViewPagerAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageSelected(int arg0) {
			// Checks the indicator radio button at the selected index so the marks follow the
			// pager; an index with no button leaves them as they are.
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
				indicator.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
