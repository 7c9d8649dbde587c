/*
 * Tests the goods detail screen GoodsDetailInforActivity and the screens it opens: the shop, the
 * comment list, the picture-and-text web page, the share panel and the cart. openDetail and the
 * service's failNext drive each case. Failures are queued before the screen is built so that they
 * hit its first load of img_list, blog_list or reply_list. The favourite test keeps a single
 * ActivityController so it can pause the screen, log in and resume it. That test checks the
 * favourite icon by the drawable resource it was created from.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.db.VisitGoodDBHelper;

public class GoodsDetailInforActivityTest extends AppTestCase {

	@Test
	public void showsTheGoodsItsShopRelatedGoodsAndFirstComments() throws Exception {
		// Page size 2 splits the three comments, so the comment list needs a second page.
		service.table("sys").get(0).put("sys_pagesize", 2);
		start();
		GoodsDetailInforActivity activity = openDetail(GoodsDetailInforActivity.class, "7");
		assertEquals("45.00", text(activity, R.id.textview_0));
		assertEquals("纯牛奶整箱", text(activity, R.id.textview_4));
		assertEquals("兰山便民超市", text(activity, R.id.textview_5));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_4).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_5).getVisibility());
		// The count covers all three comments, even though only the first page is listed.
		assertEquals("用户评价 3", text(activity, R.id.textview_11));
		assertEquals("又买了一箱。", text(activity.findViewById(R.id.layout_7), R.id.textview_2));
		// Opening a detail records the goods in the visit history.
		assertEquals("7", VisitGoodDBHelper.get(activity).select().get(0).getId());
		activity.findViewById(R.id.textview_5).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailInforActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("102", shop.getStringExtra("id"));
		activity.findViewById(R.id.textview_8).performClick();
		// Goods 7 has no picture-and-text page, so the tap only shows a toast; goods 12 has one.
		assertEquals("抱歉，此商品没有图文详情", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.textview_12).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreCommentsListActivity.class.getName(), more.getComponent().getClassName());
		// keytype 2 is handed on to the comment list.
		assertEquals("2", more.getStringExtra("keytype"));
		final MoreCommentsListActivity comments = Robolectric.buildActivity(MoreCommentsListActivity.class, more)
				.setup().get();
		ListView list = (ListView) comments.findViewById(R.id.listview);
		View layout = comments.findViewById(R.id.refreshLoadmoreLayout);
		// getCount counts every entry the ListView shows, and it reaches 4 only after the next
		// page has loaded.
		waitFor(() -> list.getCount() == 3);
		// Two loads of reply_list fail, and the load after them must still bring the last comment.
		failTwiceThenLoadMore(list, layout, "reply_list", "获取评论列表失败");
		waitFor(() -> list.getCount() == 4);
	}

	@Test
	public void pictureAndTextDetailOpensTheWebPage() throws Exception {
		start();
		GoodsDetailInforActivity activity = openDetail(GoodsDetailInforActivity.class, "12");
		activity.findViewById(R.id.textview_8).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		// The page path is built from the service root.
		assertEquals(service.getRoot() + "uploads/goods.png", page.getStringExtra("path"));
		ShowInternetPageActivity web = Robolectric.buildActivity(ShowInternetPageActivity.class, page).setup().get();
		assertEquals("图文详情", text(web, R.id.title_text));
		// The web screen loads exactly the path it was handed.
		assertEquals(page.getStringExtra("path"), shadowOf((WebView) web.findViewById(R.id.webview))
				.getLastLoadedUrl());
	}

	@Test
	public void picturesOrRelatedGoodsThatFailLeaveThePageAndFailedCommentsSaySo() throws Exception {
		start();
		// Both lists fail without a message before the screen loads; the detail still shows, and
		// layout_2 stays hidden.
		service.failNext("img_list", null);
		service.failNext("blog_list", null);
		GoodsDetailInforActivity activity = openDetail(GoodsDetailInforActivity.class, "7");
		assertEquals("纯牛奶整箱", text(activity, R.id.textview_4));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_2).getVisibility());
		service.failNext("reply_list", null);
		// A pull of 400 refreshes the screen; with reply_list failing without a message, the
		// dialog says 获取数据失败.
		pull(activity.findViewById(R.id.refreshLoadmoreLayout), 400);
		waitFor(() -> "获取数据失败".equals(dialogText()));
	}

	@Test
	public void refusedListsGoOnAndFailedOrRefusedCommentsStillShowTheDetailAndEndThePull() throws Exception {
		start();
		// With messages, the lists are refused rather than failed, and the screen still loads.
		service.failNext("img_list", "图片不存在");
		service.failNext("blog_list", "商品不存在");
		service.failNext("reply_list", null);
		GoodsDetailInforActivity activity = openDetail(GoodsDetailInforActivity.class, "7");
		assertEquals("纯牛奶整箱", text(activity, R.id.textview_4));
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		// Renaming goods 7 in the table shows whether a refresh reloaded the detail even while its
		// comments are refused.
		service.table("blogs").get(6).put("name", "纯牛奶");
		service.failNext("reply_list", "评论不存在");
		pull(layout, 400);
		waitFor(() -> "评论不存在".equals(dialogText()) && "纯牛奶".equals(text(activity, R.id.textview_4)));
		// A second rename and pull shows that the refused refresh ended the pull, so another pull
		// can start.
		service.table("blogs").get(6).put("name", "鲜牛奶");
		pull(layout, 400);
		waitFor(() -> "鲜牛奶".equals(text(activity, R.id.textview_4)));
	}

	@Test
	public void favouriteAsksToLogInThenFollowsTheUsersChoice() throws Exception {
		start();
		ActivityController<GoodsDetailInforActivity> page = Robolectric.buildActivity(GoodsDetailInforActivity.class,
				new Intent().putExtra("id", "7")).setup();
		// The favourite button shows only once the detail has loaded.
		waitFor(() -> page.get().findViewById(R.id.title_btn_right).getVisibility() == View.VISIBLE);
		GoodsDetailInforActivity activity = page.get();
		activity.findViewById(R.id.title_btn_right).performClick();
		// When logged out, the tap only asks to log in and saves nothing.
		assertEquals("您还未登录，是否现在登录？", dialogText());
		// The screen is paused while logging in and resumed afterwards, as when it comes back from
		// the login screen.
		page.pause();
		logIn("13800000001", "123456");
		page.resume();
		activity.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "添加收藏成功".equals(dialogText()));
		assertEquals(1, service.table("loves").size());
		// A fresh detail shows the saved favourite with title_cang_s; tapping it removes the
		// favourite and switches to title_cang_n.
		activity = openDetail(GoodsDetailInforActivity.class, "7");
		ImageView cang = (ImageView) activity.findViewById(R.id.title_btn_right);
		assertEquals(R.drawable.title_cang_s, shadowOf(cang.getDrawable()).getCreatedFromResId());
		cang.performClick();
		waitFor(() -> "取消收藏成功".equals(dialogText()));
		assertEquals(R.drawable.title_cang_n, shadowOf(cang.getDrawable()).getCreatedFromResId());
		assertTrue(service.table("loves").isEmpty());
	}

	@Test
	public void shareHandsTheGoodsAndItsLinksToTheSharePanel() throws Exception {
		start();
		GoodsDetailInforActivity activity = openDetail(GoodsDetailInforActivity.class, "7");
		activity.findViewById(R.id.title_btn_right1).performClick();
		String plugins = service.getRoot() + "plugins/";
		// The share params carry the goods name, a text built from that name, the goods picture,
		// and two plugin links with id 7 and type 2.
		assertEquals("纯牛奶整箱", OnekeyShare.shown.params.get("title"));
		assertEquals("纯牛奶整箱，超市精选", OnekeyShare.shown.params.get("text"));
		assertEquals(service.getRoot() + "uploads/goods.png", OnekeyShare.shown.params.get("imageUrl"));
		assertEquals(plugins + "share/sdk.php?id=7&type=2", OnekeyShare.shown.params.get("url"));
		assertEquals(plugins + "share/webview.php?id=7&type=2", OnekeyShare.shown.params.get("siteUrl"));
		// The first item of the share dialog starts ShareActivity, which sends the siteUrl link as
		// EXTRA_TEXT inside the EXTRA_INTENT of the intent it starts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent other = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), other.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, other).setup().get();
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(plugins + "share/webview.php?id=7&type=2", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void addToCartPutsTheGoodsInTheUsersCart() throws Exception {
		start();
		logIn("13800000001", "123456");
		GoodsDetailInforActivity activity = openDetail(GoodsDetailInforActivity.class, "12");
		// The buy bar shows for goods 12 when a user is logged in.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_0).getVisibility());
		activity.findViewById(R.id.button_0).performClick();
		waitFor(() -> "加入购物车成功".equals(dialogText()));
		// The cart row is compared as exact JSON text, so its keys must keep the order in which
		// they were put.
		assertEquals("{\"client_id\":\"1\",\"blog_id\":\"12\",\"buycount\":1}", service.table("carts").get(0).toString());
	}
}
