/*
 * Tests the shop detail screen that openDetail opens for a shop id. It checks the name, the rating
 * stars, the comment slots and the visit record, along with the map, call and chat actions the
 * page starts. Further tests cover failed or refused detail, list and comment calls and the pull
 * that reloads them. The last test checks the favourite button before and after login.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.db.VisitShopDBHelper;

public class ShopDetailInforActivityTest extends AppTestCase {

	private int star(ShopDetailInforActivity activity, int id) {
		// Reads which drawable resource the ImageView was made from, so a filled star and an empty
		// one can be told apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheShopAndOpensItsMapPhoneAndQq() throws Exception {
		start();
		ShopDetailInforActivity activity = openDetail(ShopDetailInforActivity.class, "102");
		assertEquals("兰山便民超市", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
		assertEquals(R.drawable.star_s, star(activity, R.id.imageview_3));
		assertEquals(R.drawable.star_n, star(activity, R.id.imageview_4));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_5).getVisibility());
		assertEquals("用户评价 2", ((TextView) activity.findViewById(R.id.textview_4)).getText().toString());
		// Opening a shop records it first in the visited-shops database.
		assertEquals("102", VisitShopDBHelper.get(activity).select().get(0).getId());
		activity.findViewById(R.id.textview_1).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
		MapView mapView = (MapView) Robolectric.buildActivity(ShopMapActivity.class, map).setup().get()
				.findViewById(R.id.bmapView);
		// The map screen centres its camera on the shop's latitude and shows the address in the
		// map view's second child.
		assertEquals(35.056, mapView.getMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals("临沂市兰山区通达路66号", ((TextView) mapView.getChildAt(1)).getText().toString());
		activity.findViewById(R.id.imageview_5).performClick();
		assertEquals("确认呼叫电话\n0539-8200102?", dialogText());
		// The call starts only after the confirmation dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0539-8200102", call.getDataString());
		activity.findViewById(R.id.button).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000102",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aShopWithOneCommentShowsOneCommentSlot() throws Exception {
		start();
		ShopDetailInforActivity activity = openDetail(ShopDetailInforActivity.class, "101");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_7).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_8).getVisibility());
	}

	@Test
	public void aShopWhoseDetailFailsOrIsRefusedStillShowsTheRestOfThePage() throws Exception {
		start();
		// A null refusal makes merchant_get fail outright; a message makes the service refuse it.
		// Both cases must behave the same way below.
		for (String refusal : new String[] { null, "商家不存在" }) {
			service.failNext("merchant_get", refusal);
			ShopDetailInforActivity activity = Robolectric.buildActivity(ShopDetailInforActivity.class,
					new Intent().putExtra("id", "102")).setup().get();
			waitFor(() -> activity.findViewById(R.id.refreshLoadmoreLayout).getVisibility() == View.VISIBLE);
			settle();
			// Without the shop's detail the favourite button stays INVISIBLE. The map, phone and
			// textview_5 taps then start nothing, since they need the detail's data.
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.title_btn_right).getVisibility());
			activity.findViewById(R.id.textview_1).performClick();
			activity.findViewById(R.id.imageview_5).performClick();
			activity.findViewById(R.id.textview_5).performClick();
			assertEquals(null, nextStarted(activity));
		}
	}

	@Test
	public void refusedListsGoOnAndFailedOrRefusedCommentsStillShowTheShopAndEndThePull() throws Exception {
		start();
		// Refused picture and goods lists and a failed comment list must not keep the shop's name
		// from showing.
		service.failNext("img_list", "图片不存在");
		service.failNext("blog_list", "商品不存在");
		service.failNext("reply_list", null);
		ShopDetailInforActivity activity = openDetail(ShopDetailInforActivity.class, "102");
		assertEquals("兰山便民超市", text(activity, R.id.textview));
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		service.table("merchants").get(1).put("name", "便民超市");
		service.failNext("reply_list", "评论不存在");
		// Renaming the shop in the service and pulling by 400 reloads the detail. A refused
		// comment list shows its message, but the new name still appears.
		pull(layout, 400);
		waitFor(() -> "评论不存在".equals(dialogText()) && "便民超市".equals(text(activity, R.id.textview)));
		service.table("merchants").get(1).put("name", "兰山超市");
		// A second pull only works if the first one ended even though its comment call was
		// refused.
		pull(layout, 400);
		waitFor(() -> "兰山超市".equals(text(activity, R.id.textview)));
	}

	@Test
	public void favouriteAsksToLogInThenFollowsTheUsersChoice() throws Exception {
		start();
		ActivityController<ShopDetailInforActivity> page = Robolectric.buildActivity(ShopDetailInforActivity.class,
				new Intent().putExtra("id", "102")).setup();
		waitFor(() -> page.get().findViewById(R.id.title_btn_right).getVisibility() == View.VISIBLE);
		ShopDetailInforActivity activity = page.get();
		activity.findViewById(R.id.title_btn_right).performClick();
		assertEquals("您还未登录，是否现在登录？", dialogText());
		// Pausing before logIn and resuming after lets the screen pick up the new login on resume.
		page.pause();
		logIn("13800000001", "123456");
		page.resume();
		activity.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "收藏成功".equals(dialogText()));
		// Shop favourites are stored with keytype "1".
		assertEquals("1", service.table("loves").get(0).getString("keytype"));
		activity = openDetail(ShopDetailInforActivity.class, "102");
		// A reopened page shows the filled favourite icon, and a tap on it removes the favourite.
		assertEquals(R.drawable.title_cang_s, star(activity, R.id.title_btn_right));
		activity.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "取消收藏成功".equals(dialogText()));
		assertTrue(service.table("loves").isEmpty());
	}
}
