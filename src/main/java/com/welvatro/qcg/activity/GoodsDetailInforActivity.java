/*
 * Shows one goods item's detail page for the id passed in the launching intent. Four chained
 * network requests fill images, infor, goods and replys, and setdata then draws the screen from
 * them. The callbacks from the network worker are split by request kind: callBeforeDataBack and
 * callAfterDataBack handle dialogs and the progress bar, while the success and failure callbacks
 * store results and send the next request. After loading, taps on the page send favourite and cart
 * requests, open the booking popup or order submission, or move to shop, comment, web, call and
 * large-image screens.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.BaseUtil;
import com.welvatro.qcg.R;
import com.welvatro.qcg.ToLogin;
import com.welvatro.qcg.adapter.ImageViewPagerAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.CartGoodInfor;
import com.welvatro.qcg.module.CartListInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ImageListInfor;
import com.welvatro.qcg.module.Reply;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.util.ShareUtil;
import com.welvatro.qcg.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageTask.Size;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 商品详情
 *
 */
public class GoodsDetailInforActivity extends BaseActivity{
	private ImageButton left;
	private TextView title;
	/**
	 * title_cang and title_share are hidden in onCreate and shown only by setdata. Invisible views
	 * take no clicks, so their handlers can read infor without a null check.
	 */
	private ImageView title_cang,title_share;
	private View rootview;
	/**
	 * Stays hidden until a REPLY_LIST response of any outcome reaches callAfterDataBack, which
	 * swaps it in for progressBar.
	 */
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private AutoChangeViewPager pager;
	private ImageViewPagerAdapter adapter;
	/**
	 * Passed, together with images, to every ImageViewPagerAdapter built in setdata.
	 */
	private RelativeLayout view;
	private TextView text_price;			//商品价格
	private TextView text_danwei;			//商品单位
	private TextView text_old;				//商品原价
	private TextView text_count;			//已售几件
	private TextView text_goodname;		//商品名称
	private TextView text_shopname;		//商品店名
	private TextView text_address;			//店址
	private ImageView img_phone;
	private TextView text_txtcontent;		//文字介绍
	private TextView text_imgcontent;		//图文详情
	private LinearLayout layout_notice;	//购前须知布局
	private TextView text_notice;			//购前须知
	private LinearLayout layout_goods;		//看了又看布局
	private RelativeLayout layout_good_0;	//看了又看
	private RelativeLayout layout_good_1;
	private RelativeLayout layout_good_2;
	private LinearLayout layout_comments;	//用户点评布局
	private TextView text_commentcount;	//点评数量
	private TextView text_checkmore_comment;	//查看更多
	private RelativeLayout layout_comment_0;	//评论布局
	private RelativeLayout layout_comment_1;
	private LinearLayout layout_buy;			//购买按钮布局
	private TextView text_buy;					//购买按钮
	private LinearLayout layout_joinorbuy;		//添加购物车、购买布局
	private TextView text_join;					//加入购物车
	private TextView text_orbuy;					//立即购买

	/**
	 * Read from the "id" extra in getExras. It keys every request and the favourite, cart, share
	 * and more-comments actions.
	 */
	private String id;
	/**
	 * The detail from BLOG_GET. It stays null until a BLOG_GET result has at least one object, and
	 * setdata and the guarded click handlers depend on it.
	 */
	private GoodsInfor infor;

	/**
	 * The three lists are replaced, not appended, on every successful response, so a
	 * pull-to-refresh rebuilds them from scratch.
	 */
	private ArrayList<ImageListInfor> images = new ArrayList<ImageListInfor>();
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private ArrayList<Reply> replys = new ArrayList<Reply>();

	/**
	 * Null while nobody is logged in. Each action that needs an account tests it and opens the
	 * login screen instead.
	 */
	private User user;
	/**
	 * Rebuilt by dealData just before each buy-now tap, then passed to the order screen as
	 * "infors".
	 */
	private ArrayList<CartListInfor> cart = new ArrayList<CartListInfor>();

	/**
	 * The booking popup and its views are reassigned each time showNamePop runs.
	 */
	private PopupWindow mWindow_name;
	private ViewGroup mViewGroup_name;
	private TextView kind;
	private EditText edit_name;
	private EditText edit_telephone;
	private EditText edit_desc;
	private TextView text_cancel;
	private TextView text_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gooddetail);
		super.onCreate(savedInstanceState);
		user = hm_QcgApplication.getInstance().getLoginUser();
		title_cang.setVisibility(View.INVISIBLE);
		title_share.setVisibility(View.INVISIBLE);
		// This starts a fixed chain in which each success handler sends the next request:
		// IMG_LIST, then BLOG_GET, then BLOG_LIST, then REPLY_LIST. The chain's end calls setdata,
		// so the page is filled once the detail has come and the chain is over.
		getImageList();
	}

	/** A login started from this page counts once the page shows again. */
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading the user here lets a login finished on another screen take effect without
		// reloading the page.
		user = hm_QcgApplication.getInstance().getLoginUser();
	}

	private void getImageList() {
		// The same "2" argument goes to imgList, replyList, loveAdd and loveRemove.
		getNetWorker().imgList("2", id);
	}

	private void getGoodDetail() {
		getNetWorker().blogGet(id);
	}

	private void getGoodList() {
		String district = getDistrictName();
		// Only goods is filled from this result, and the BLOG_LIST branch cuts it to three
		// entries.
		getNetWorker().blogList(id, district, "", "1", "7", id, "不限", 0);
	}

	private void getCommentList() {
		// On failure the task's "page" parameter is read back: a null or "0" value counts as a
		// refresh, any other value as load-more.
		getNetWorker().replyList("2", id, 0);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case LOVE_ADD:
				showProgressDialog("正在添加收藏...");
				break;
			case CART_ADD:
				showProgressDialog("正在加入购物车...");
				break;
			case LOVE_REMOVE:
				showProgressDialog("正在取消收藏...");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case LOVE_ADD:
				cancelProgressDialog();
				break;
			case REPLY_LIST:
				// This runs whether REPLY_LIST succeeded or failed, so the page appears once the
				// last link of the chain answers.
				layout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case CART_ADD:
				cancelProgressDialog();
				break;
			case LOVE_REMOVE:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case IMG_LIST:
				HemaPageArrayResult<ImageListInfor> iResult=(HemaPageArrayResult<ImageListInfor>)baseResult;
				ArrayList<ImageListInfor> imageList = iResult.getObjects();

				// Clearing first keeps a refresh from appending the new pictures after the old
				// ones.
				if(images!=null&&images.size()>0){
					images.clear();
				}

				images.addAll(imageList);
				//图片请求成功后，去请求详情数据
				getGoodDetail();
			break;
			case LOVE_ADD:
				showTextDialog("添加收藏成功");
				// Setting loveflag to "1" makes the next tap on title_cang send loveRemove,
				// because the listener adds only when the flag is "0".
				title_cang.setImageResource(R.drawable.title_cang_s);
				infor.setLoveflag("1");
				break;
			case BLOG_LIST:
				HemaPageArrayResult<GoodsInfor> glResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
				ArrayList<GoodsInfor> goodsList = glResult.getObjects();
				if(goods != null && goods.size() > 0){
					goods.clear();
				}
				// Only the first three related items are kept, one per layout_good_* view. For
				// example, seven results keep items 0 to 2, and two results keep both.
				if(goodsList.size() <= 3){
					goods.addAll(goodsList);
				}else{
					goods.add(0, goodsList.get(0));
					goods.add(1, goodsList.get(1));
					goods.add(2, goodsList.get(2));
				}
				//看了又看的请求成功后去请求商品评论
				getCommentList();
				break;
			case BLOG_GET:
				HemaArrayResult<GoodsInfor> gResult = (HemaArrayResult<GoodsInfor>) baseResult;
				// If the result list is empty, infor keeps whatever value it held before and the
				// chain still goes on to getGoodList; setdata runs only once infor is set.
				if(gResult.getObjects().size() > 0){
					infor = gResult.getObjects().get(0);
					saveGoodInfor(infor);
				}
				//详情数据获取成功后，请求看了又看的数据
				getGoodList();
				break;
			case REPLY_LIST:
				HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
				// The whole chain counts as one refresh, so the spinner of the refresh layout
				// stops here.
				layout.refreshSuccess();
				ArrayList<Reply> replyList = rResult.getObjects();
				if(replys != null &&replys.size() > 0){
					replys.clear();
				}
				// setdata shows at most the first two entries, in layout_comment_0 and
				// layout_comment_1.
				if(replyList.size() <= 2){
					replys.addAll(replyList);
				}else{
					replys.add(0, replyList.get(0));
					replys.add(1, replyList.get(1));
					replys.add(2, replyList.get(2));
				}
				if (infor != null) {
					setdata();
				}
				break;
			case CART_ADD:
				showTextDialog("加入购物车成功");
				break;
			case LOVE_REMOVE:
				showTextDialog("取消收藏成功");
				title_cang.setImageResource(R.drawable.title_cang_n);
				// Setting loveflag back to "0" makes the next tap send loveAdd again.
				infor.setLoveflag("0");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case LOVE_ADD:
				showTextDialog("添加收藏失败");
				break;
			// A failed picture or related goods list leaves the rest of the page to load.
			case IMG_LIST:
				getGoodDetail();
				break;
			case BLOG_LIST:
				getCommentList();
				break;
			case BLOG_GET:
			case REPLY_LIST:
				showTextDialog("获取数据失败");
				// For example, a task whose params hold no "page" key reports refreshFailed, not
				// loadmoreFailed.
				String page = netTask.getParams().get("page");
				if(isNull(page) || "0".equals(page)){
					layout.refreshFailed();
				}else{
					layout.loadmoreFailed();
				}
				// A detail that has come fills the page, though the chain failed after it.
				if (infor != null) {
					setdata();
				}
				break;
			case CART_ADD:
				showTextDialog("加入购物车失败");
				break;
			case LOVE_REMOVE:
				showTextDialog("取消收藏失败");
				break;
			default:
				break;
		}
	}

	/** A refused request goes on with the chain, or ends it, as a failed one does. */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// super runs first; this class only adds the handling that keeps the chain moving.
		super.callBackForServerFailed(netTask, baseResult);
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
			case IMG_LIST:
				getGoodDetail();
				break;
			case BLOG_LIST:
				getCommentList();
				break;
			case BLOG_GET:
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

	/**
	 * Fills the whole page from infor, images, goods and replys. It is called where the chain
	 * ends, once infor is set.
	 */
	private void setdata() {
		//数据获取成功后，加载数据，
		// 然后显示收藏和分享按钮。避免数据加载前进行非法操作
		title_cang.setVisibility(View.VISIBLE);
		title_share.setVisibility(View.VISIBLE);
		// Only "0" shows the unselected icon; any other value, including null, shows the selected
		// one.
		if("0".equals(infor.getLoveflag())){
			title_cang.setImageResource(R.drawable.title_cang_n);
		}else{
			title_cang.setImageResource(R.drawable.title_cang_s);
		}
		//数据加载
		if(images == null || images.size() == 0){
			pager.stopNext();
		}
		// Every call builds a fresh adapter and listener, so a refresh swaps in the new picture
		// list.
		adapter = new ImageViewPagerAdapter(mContext, images, view);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(adapter));

		// A price of "0" or an empty price shows the negotiable-price text and hides the unit
		// label.
		if ("0".equals(infor.getPrice()) || isNull(infor.getPrice())) {
			text_price.setText("价格面议");
			text_danwei.setVisibility(View.INVISIBLE);
		} else {
			text_price.setText(infor.getPrice());
			text_danwei.setVisibility(View.VISIBLE);
		}
		if(isNull(infor.getOldprice())){
			text_old.setVisibility(View.INVISIBLE);
		}else{
			text_old.setVisibility(View.VISIBLE);
			text_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
			text_old.setText(infor.getOldprice()+"元");
		}
		// The count is shown as sent, unlike setgooddata, which puts "0" in place of an empty
		// count.
		text_count.setText("已售"+infor.getPaycount());
		text_goodname.setText(infor.getName());
		text_shopname.setText(infor.getMerchant_name());
		text_address.setText(infor.getAddress());
		text_txtcontent.setText(infor.getContent());
		if(isNull(infor.getBuy_tips())){
			layout_notice.setVisibility(View.GONE);
		}else{
			layout_notice.setVisibility(View.VISIBLE);
			text_notice.setText(infor.getBuy_tips());
		}
		// The number of related items picks which rows are shown. For example, two items fill and
		// show good_0 and good_1 and hide good_2.
		if(goods.size() == 0){
			layout_goods.setVisibility(View.GONE);
		}else{
			layout_goods.setVisibility(View.VISIBLE);
			if(goods.size() == 1){
				setgooddata(0, layout_good_0);
				layout_good_0.setVisibility(View.VISIBLE);
				layout_good_1.setVisibility(View.GONE);
				layout_good_2.setVisibility(View.GONE);
			}else if(goods.size() == 2){
				setgooddata(0, layout_good_0);
				setgooddata(1, layout_good_1);
				layout_good_0.setVisibility(View.VISIBLE);
				layout_good_1.setVisibility(View.VISIBLE);
				layout_good_2.setVisibility(View.GONE);
			}else {
				setgooddata(0, layout_good_0);
				setgooddata(1, layout_good_1);
				setgooddata(2, layout_good_2);
				layout_good_0.setVisibility(View.VISIBLE);
				layout_good_1.setVisibility(View.VISIBLE);
				layout_good_2.setVisibility(View.VISIBLE);
			}
		}
		if(replys.size() == 0){
			layout_comments.setVisibility(View.GONE);
		}else{
			layout_comments.setVisibility(View.VISIBLE);
			// The heading count comes from the server's reply count, not from the size of replys.
			text_commentcount.setText("用户评价 "+infor.getReplycount());
			if(replys.size() == 1){
				setcommentdata(0, layout_comment_0);
				// layout_comment_0 has no visibility change of its own; it is shown or hidden
				// through layout_comments.
				layout_comment_1.setVisibility(View.GONE);
			}else{
				setcommentdata(0, layout_comment_0);
				setcommentdata(1, layout_comment_1);
				layout_comment_1.setVisibility(View.VISIBLE);
			}
		}
		String type = infor.getBlog_type();
		// Blog types "2", "4" and "5" show the single buy button, which opens the booking popup.
		// Every other type shows join-cart and buy-now.
		if("2".equals(type) || "4".equals(type) || "5".equals(type)){
			layout_buy.setVisibility(View.VISIBLE);
			layout_joinorbuy.setVisibility(View.GONE);
		}else{
			layout_buy.setVisibility(View.GONE);
			layout_joinorbuy.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Fills one related-item row and makes it open that item. The item is stored in the row's tag
	 * and read back on click, so the listener always uses the item set last.
	 */
	private void setgooddata(int position, View view) {
		GoodsInfor infor = goods.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);		//商品图片
		TextView name = (TextView) view.findViewById(R.id.textview_0);				//商品名称
		TextView description = (TextView) view.findViewById(R.id.linearlayout);		//商品描述
		TextView price = (TextView) view.findViewById(R.id.textview_1);				//商品价格
		TextView oldprice = (TextView) view.findViewById(R.id.textview_3);			//商品原价
		TextView count = (TextView) view.findViewById(R.id.textview_4);				//商品已售

		//图片加载
		try {
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			// An address that fails to parse as a URL shows default_image and does not try to load
			// anything.
			imageView.setImageResource(R.drawable.default_image);
		}

		name.setText(infor.getName());
		description.setText(infor.getContent());
		price.setText(infor.getPrice());
		oldprice.setText(infor.getOldprice()+"元");
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
		count.setText("已售"+(isNull(infor.getPaycount())?"0":infor.getPaycount()));

		view.setTag(R.id.button, infor);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsInfor infor = (GoodsInfor) v.getTag(R.id.button);
				// Type "1" goes to FoodGoodsDetailInforActivity with the extra typeId. Any other
				// type opens a new copy of this page for that id.
				if("1".equals(infor.getBlog_type())){		//美食
					Intent it = new Intent(mContext, FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("typeId", infor.getType_id());
					mContext.startActivity(it);
				}else{
					Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}

	/**
	 * Fills one comment row: the avatar, name, date, star score, text and up to four picture
	 * slots.
	 */
	private void setcommentdata(int position, View commentView) {

		Reply comment = replys.get(position);

		//头像占位图
		RoundedImageView avatar = (RoundedImageView) commentView.findViewById(R.id.imageview);
		// Both sides of the avatar load size come from the same imagesize_3 dimension, so the
		// image is requested square.
		Size size = new Size((int)(mContext.getResources().getDimension(R.dimen.imagesize_3)), (int)mContext.getResources().getDimension(R.dimen.imagesize_3));
		//头像加载
		if (isNull(comment.getAvatar())) {
			avatar.setImageResource(R.drawable.default_avatar);
		} else {
			try {
				avatar.setCornerRadius(900.0f);
				final URL url = new URL(comment.getAvatar());
				imageWorker.loadImage(new XtomImageTask(avatar, url, mContext, size));
			} catch (MalformedURLException e) {
				avatar.setImageResource(R.drawable.default_avatar);
			}
		}

		//昵称加载
		TextView nickname = (TextView) commentView.findViewById(R.id.textview_0);
		nickname.setText(comment.getNickname());

		//日期加载
		TextView regdate = (TextView) commentView.findViewById(R.id.textview_1);
		regdate.setText(comment.getRegdate());

		//评分加载
		ImageView star_0 = (ImageView) commentView.findViewById(R.id.imageview_0);
		ImageView star_1 = (ImageView) commentView.findViewById(R.id.imageview_1);
		ImageView star_2 = (ImageView) commentView.findViewById(R.id.imageview_2);
		ImageView star_3 = (ImageView) commentView.findViewById(R.id.imageview_3);
		ImageView star_4 = (ImageView) commentView.findViewById(R.id.imageview_4);
		BaseUtil.transScore(star_0, star_1, star_2, star_3, star_4, comment.getReplytype());

		//内容加载
		TextView content = (TextView) commentView.findViewById(R.id.textview_2);
		content.setText(comment.getContent());

		//图片加载
		ImageView img_0 = (ImageView) commentView.findViewById(R.id.img0);
		ImageView img_1 = (ImageView) commentView.findViewById(R.id.img1);
		ImageView img_2 = (ImageView) commentView.findViewById(R.id.img2);
		ImageView img_3 = (ImageView) commentView.findViewById(R.id.img3);

		String img0 = comment.getImgurl0();
		String img0big = comment.getImgurl0big();
		loadReplyImage(position, 1, img_0, img0, img0big);

		String img1 = comment.getImgurl1();
		String img1big = comment.getImgurl1big();
		loadReplyImage(position, 2, img_1, img1, img1big);

		String img2 = comment.getImgurl2();
		String img2big = comment.getImgurl2big();
		loadReplyImage(position, 3, img_2, img2, img2big);

		String img3 = comment.getImgurl3();
		String img3big = comment.getImgurl3big();
		loadReplyImage(position, 4, img_3, img3, img3big);

	}

	/**
	 * An empty thumbnail path hides the slot. Otherwise the slot is shown, and bigPath is stored
	 * in its tag for ImageListener to open at full size.
	 */
	private void loadReplyImage(int position, int index, ImageView view, String path, String bigPath) {
		if(isNull(path)){
			view.setVisibility(View.GONE);
		}else {
			view.setVisibility(View.VISIBLE);
			//图片加载
			try {
				URL url = new URL(path);
				imageWorker.loadImage(new XtomImageTask(view, url, mContext));
			} catch (MalformedURLException e) {
				// A thumbnail address that cannot be parsed leaves the slot blank, but the slot
				// stays visible and clickable.
				view.setImageBitmap(null);
			}

			view.setTag(R.id.TAG,  bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		title_cang = (ImageView) findViewById(R.id.title_btn_right);
		title_share = (ImageView) findViewById(R.id.title_btn_right1);
		rootview = findViewById(R.id.rootview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		view = (RelativeLayout) findViewById(R.id.layout);
		text_price = (TextView) findViewById(R.id.textview_0);
		text_danwei = (TextView) findViewById(R.id.textview_1);
		text_old = (TextView) findViewById(R.id.textview_2);
		text_count = (TextView) findViewById(R.id.textview_3);
		text_goodname = (TextView) findViewById(R.id.textview_4);
		text_shopname = (TextView) findViewById(R.id.textview_5);
		text_address = (TextView) findViewById(R.id.textview_6);
		img_phone = (ImageView) findViewById(R.id.imageview_0);
		text_txtcontent = (TextView) findViewById(R.id.textview_7);
		text_imgcontent = (TextView) findViewById(R.id.textview_8);
		layout_notice = (LinearLayout) findViewById(R.id.layout_1);
		text_notice = (TextView) findViewById(R.id.textview_9);
		layout_goods = (LinearLayout) findViewById(R.id.layout_2);
		layout_good_0 = (RelativeLayout) findViewById(R.id.layout_3);
		layout_good_1 = (RelativeLayout) findViewById(R.id.layout_4);
		layout_good_2 = (RelativeLayout) findViewById(R.id.layout_5);
		layout_comments = (LinearLayout) findViewById(R.id.layout_6);
		text_commentcount = (TextView) findViewById(R.id.textview_11);
		text_checkmore_comment = (TextView) findViewById(R.id.textview_12);
		layout_comment_0 = (RelativeLayout) findViewById(R.id.layout_7);
		layout_comment_1 = (RelativeLayout) findViewById(R.id.layout_8);
		layout_buy = (LinearLayout) findViewById(R.id.linearlayout2);
		text_buy = (TextView) findViewById(R.id.button);
		layout_joinorbuy = (LinearLayout) findViewById(R.id.linearlayout_0);
		text_join = (TextView) findViewById(R.id.button_0);
		text_orbuy = (TextView) findViewById(R.id.button_1);

	}

	@Override
	protected void getExras() {
		// If the extra is missing, id is null and goes to every request as null.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("商品详情");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_cang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user == null){
					ToLogin.showLogin(mContext);
				}else{
					// infor is set here because title_cang only turns visible in setdata.
					if("0".equals(infor.getLoveflag())){
						getNetWorker().loveAdd(user.getToken(), "2", id);
					}else{
						getNetWorker().loveRemove(user.getToken(), "2", id);
					}
				}
			}
		});
		title_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing reads infor, which is set once title_share is visible.
				ShareUtil share = new ShareUtil(mContext, id, infor.getName(), infor.getContent(), infor.getImgurl(), "2");
				share.showShare();
			}
		});
		layout.setOnStartListener(new OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A pull-to-refresh restarts the whole chain from the image request.
				getImageList();
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {}
		});
		layout.setLoadmoreable(false);
		text_shopname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A page shown without a detail has no shop, phone or comments to open.
				if (infor == null) {
					return;
				}
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getMerchant_id());
				startActivity(it);
			}
		});
		text_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infor == null) {
					return;
				}
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getMerchant_id());
				startActivity(it);
			}
		});
		img_phone.setOnClickListener(new OnClickListener() {
			// The dialog is created on the first tap and reused afterwards, with only its message
			// text replaced.
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				if (infor == null) {
					return;
				}
				String phone = infor.getPhone();
				// The number is shown for confirmation; ButtonListener reads it again from infor
				// when the call is placed.
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}
			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {buttonDialog.setText(msg);}
				buttonDialog.show();
			}

		});
		text_imgcontent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infor == null) {
					return;
				}
				// An empty content_url shows a toast instead of opening the web page.
				if(isNull(infor.getContent_url())){
					XtomToastUtil.showShortToast(mContext, "抱歉，此商品没有图文详情");
				}else{
					Intent it = new Intent(mContext, ShowInternetPageActivity.class);
					it.putExtra("name", "图文详情");
					it.putExtra("path", infor.getContent_url());
					startActivity(it);
				}
			}
		});
		text_checkmore_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infor == null) {
					return;
				}
				Intent it = new Intent(mContext, MoreCommentsListActivity.class);
				it.putExtra("id", id);
				it.putExtra("keytype", "2");
				// goodlevel is passed along so that MoreCommentsListActivity need not ask for it
				// again.
				it.putExtra("goodlevel", infor.getGoodlevel());
				startActivity(it);
			}
		});
		// text_buy sits in layout_buy, which setdata shows only for blog types "2", "4" and "5",
		// so infor is set by the time the popup submits.
		text_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user == null){
					ToLogin.showLogin(mContext);
				}else{
					showNamePop();
				}
			}
		});

		text_join.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user == null){
					ToLogin.showLogin(mContext);
				}else{
					getNetWorker().cartAdd(user.getToken(), id, "1");
				}
			}
		});

		text_orbuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user == null){
					ToLogin.showLogin(mContext);
				}else{
					// dealData has to run before the intent is built, because the intent carries
					// the cart list that dealData fills.
					dealData();
					Intent it = new Intent(mContext, SubmitOtherOrderActivity.class);
					it.putExtra("flag", "0");
					it.putExtra("type", infor.getBlog_type());
					it.putExtra("infors", cart);
					startActivity(it);
				}
			}
		});
	}

	/**点击对话框的呼叫或者取消事件的监听器*/
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getPhone();
			// ACTION_CALL dials at once instead of opening the dialer, and Android requires the
			// CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens the full-size picture whose address loadReplyImage stored in the tapped view's tag.
	 */
	private class ImageListener implements OnClickListener{
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String path = (String) v.getTag(R.id.TAG);
			// A new viewer is built over rootview on every tap. The URL is set after show.
			mView = new ShowLargeImageView(mContext, rootview);
			mView.show();
			mView.setImageURL(path);
		}
	}

	/**
	 * Keeps the pager's dot indicator in step by checking the RadioButton whose index matches the
	 * selected page.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener { // 头部图片翻页监听事件
		ImageViewPagerAdapter mAdapter;

		public PageChangeListener(ImageViewPagerAdapter mAdapter) {
			super();
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageSelected(int position) {
			// 选中条目对应的小圆点高亮
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator.getChildAt(position);
					// The null check covers an indicator with fewer buttons than the pager has
					// pages.
					if (rbt != null)
						rbt.setChecked(true);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}


	/**   预定信息弹窗 */
	private void showNamePop() {
		// An earlier popup is dismissed and a new one is inflated, so each booking starts with
		// empty fields.
		if (mWindow_name != null) {
			mWindow_name.dismiss();
		}
		mWindow_name = new PopupWindow(mContext);
		mWindow_name.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_name.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_name.setBackgroundDrawable(new BitmapDrawable());
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		// 设置点击窗口外边窗口消失
		mWindow_name.setFocusable(true);
		mWindow_name.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_name, null);

		// findview_name must run before setData_name, because setData_name sets text and listeners
		// on the views it assigns.
		findview_name();
		mWindow_name.setContentView(mViewGroup_name);
		mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);
		setData_name();
	}

	/**
	 * 初始化界面控件
	 */
	private void findview_name() {
		kind = (TextView) mViewGroup_name.findViewById(R.id.textview);
		edit_name = (EditText) mViewGroup_name.findViewById(R.id.edittext_0);
		edit_telephone = (EditText) mViewGroup_name.findViewById(R.id.edittext_1);
		edit_desc = (EditText) mViewGroup_name.findViewById(R.id.edittext_2);

		text_cancel = (TextView) mViewGroup_name.findViewById(R.id.textview_0);
		text_ok = (TextView) mViewGroup_name.findViewById(R.id.textview_1);
	}

	/**
	 * 初始化界面控件的显示数据
	 */
	private void setData_name() {
		kind.setText("预定");
		text_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_name.dismiss();
			}
		});
		text_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the checks, so a validation toast appears after it has
				// gone.
				mWindow_name.dismiss();

				String name = edit_name.getText().toString();
				String telephone = edit_telephone.getText().toString();
				String desc = edit_desc.getText().toString();

				//数据判空
				if(isNull(name)){
					XtomToastUtil.showShortToast(mContext, "请填写姓名");
				}else if(isNull(telephone)){
					XtomToastUtil.showShortToast(mContext, "请填写手机号");
				}else if(isNull(desc)){
					XtomToastUtil.showShortToast(mContext, "请填写描述");
				}else if(!(telephone.matches("^[1][3-8]\\d{9}$"))){
					XtomToastUtil.showShortToast(mContext, "请填写正确的手机号码");
				}else{
					Intent it = new Intent(mContext, SubmitOrderActivity.class);
					// Only the fields that passed the checks are sent on to the order screen,
					// together with the whole infor.
					it.putExtra("good", infor);
					it.putExtra("name", name);
					it.putExtra("telephone", telephone);
					it.putExtra("desc", desc);
					startActivity(it);
				}
			}
		});
	}


	/**将当前商品添加到集合中，用于立即购买跳转结算*/
	private void dealData(){
		cart.clear();
		// The quantity is fixed at 1, and user.getId is safe to call because the buy-now listener
		// checks the user first.
		CartGoodInfor good = new CartGoodInfor(user.getId(), infor.getId(), infor.getName(), infor.getPrice(), 1, infor.getContent(), infor.getImgurl(), infor.getPaycount(), infor.getRegdate());
		// This local list hides the field goods, which still holds the related items.
		ArrayList<CartGoodInfor> goods = new ArrayList<CartGoodInfor>();
		goods.add(good);
		// Delivery fee and free-delivery values are copied from infor into the shop entry.
		CartListInfor c = new CartListInfor(infor.getMerchant_id(), infor.getMerchant_name(), infor.getAddress(), infor.getSendfee(), infor.getSendfee_free(), goods);
		cart.add(c);
	}
}
