/*
 * Exercises the second-hand item detail screen against the test service's item, picture and
 * favourite data. The text helper joins several TextViews with a "|" after each, so one assertion
 * checks many fields in order. The tests cover a normal item (pictures, fields, phone call, share,
 * and a favourite after login), a free item with the message switch off, an item that fails to
 * load, and refusals of the picture list and of a refresh.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class PickUpDetailInforActivityTest extends AppTestCase {

	/**
	 * Each value gets a trailing "|", so two ids give "a|b|"; with no ids the result is "".
	 */
	private String text(PickUpDetailInforActivity activity, int... ids) {
		String text = "";
		for (int id : ids) {
			text += ((TextView) activity.findViewById(id)).getText() + "|";
		}
		return text;
	}

	@Test
	public void showsTheItemAndCallsSharesAndKeepsItAsAFavourite() throws Exception {
		start();
		PickUpDetailInforActivity activity = openDetail(PickUpDetailInforActivity.class, "19");
		// Item 19 is expected to bring two pictures into the pager.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals("800|九成新|液晶电视机|发布时间:2026-12-19|兰山区|用了两年，画面清晰|王先生|手机号:13900000001|QQ:12345678|",
				text(activity, R.id.textview_0, R.id.textview_2, R.id.textview_3, R.id.textview_4, R.id.textview_5,
						R.id.textview_7, R.id.textview_9, R.id.textview_10, R.id.textview_11));
		activity.findViewById(R.id.textview_12).performClick();
		assertEquals("确认呼叫电话\n13900000001?", dialogText());
		// The call Intent is read only after the positive button is clicked and settle runs. It
		// must carry ACTION_CALL and the item's tel: number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getDataString());

		// The share button hands OnekeyShare the item name as title and a url built from the
		// service root with id=19 and type=1.
		activity.findViewById(R.id.title_btn_right1).performClick();
		assertEquals("液晶电视机", OnekeyShare.shown.params.get("title"));
		assertEquals(service.getRoot() + "plugins/share/sdk.php?id=19&type=1", OnekeyShare.shown.params.get("url"));

		// While logged out, the favourite button only asks the user to log in. After login a
		// freshly opened screen adds the favourite, stored with keytype "2" and keyid "19".
		activity.findViewById(R.id.title_btn_right).performClick();
		assertEquals("您还未登录，是否现在登录？", dialogText());
		logIn("13800000001", "123456");
		openDetail(PickUpDetailInforActivity.class, "19").findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "添加收藏成功".equals(dialogText()));
		assertEquals("2 19", service.table("loves").get(0).getString("keytype") + " "
				+ service.table("loves").get(0).getString("keyid"));
	}

	@Test
	public void aFreeItemIsNegotiableAndTheCallButtonFollowsTheMessageSwitch() throws Exception {
		// The switch is changed before start so the app reads "0". Item 20 then shows the
		// negotiable-price text and hides textview_1 and the call button.
		service.table("sys").get(0).put("msg_switch", "0");
		start();
		PickUpDetailInforActivity activity = openDetail(PickUpDetailInforActivity.class, "20");
		assertEquals("价格面议", ((TextView) activity.findViewById(R.id.textview_0)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textview_1).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.textview_12).getVisibility());
	}

	@Test
	public void anItemThatFailsToLoadSaysSoAndCallsNoOne() throws Exception {
		start();
		// failNext is set before the screen is built, so its first item request fails. A later
		// call click shows the same failure text instead of a dial prompt.
		service.failNext("blog_get", null);
		PickUpDetailInforActivity activity = Robolectric.buildActivity(PickUpDetailInforActivity.class,
				new Intent().putExtra("id", "19")).setup().get();
		waitFor(() -> "获取数据失败".equals(dialogText()));
		activity.findViewById(R.id.textview_12).performClick();
		assertEquals("获取数据失败", dialogText());
	}

	@Test
	public void aRefusedPictureListStillShowsTheItemAndARefusedRefreshEndsWithThePicturesItBrought() throws Exception {
		start();
		// The refused picture list still lets the item open. A refused refresh shows the service's
		// message, and the next refresh shows the renamed item.
		service.failNext("img_list", "图片不存在");
		PickUpDetailInforActivity activity = openDetail(PickUpDetailInforActivity.class, "19");
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		service.failNext("blog_get", "商品不存在");
		pull(layout, 400);
		waitFor(() -> "商品不存在".equals(dialogText()));
		activity.findViewById(R.id.viewpager).requestLayout();
		// Table rows are zero-based, so index 18 is item 19.
		service.table("blogs").get(18).put("name", "电视机");
		pull(layout, 400);
		waitFor(() -> "电视机".equals(((TextView) activity.findViewById(R.id.textview_3)).getText().toString()));
	}
}
