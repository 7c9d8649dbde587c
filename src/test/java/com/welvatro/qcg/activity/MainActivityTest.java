/*
 * Tests the main screen's four bottom tabs, its exit on a second back press, push registration and
 * the unread-notice dot. shown() looks a fragment up with its class name as the tag. It counts the
 * fragment as on screen only when it exists and is not hidden, and the tab test relies on that
 * rule. The push test compares the device row saved by the service with what PushUtils reports for
 * the activity. The dot test sends a push broadcast and watches MainActivity.notice_point and the
 * stored count.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.baidupush.PushUtils;
import com.welvatro.qcg.fragment.CenterFragment;
import com.welvatro.qcg.fragment.FirstPageFragment;
import com.welvatro.qcg.fragment.NoticeFragment;
import com.welvatro.qcg.fragment.OrderFragment;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class MainActivityTest extends AppTestCase {

	/**
	 * A fragment that was never added gives null from findFragmentByTag and so counts as not
	 * shown, just like a hidden one.
	 */
	private boolean shown(MainActivity activity, Class<? extends Fragment> tab) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tab.getName());
		return fragment != null && !fragment.isHidden();
	}

	@Test
	public void bottomTabsSwitchScreens() throws Exception {
		MainActivity activity = openMain();
		assertTrue(shown(activity, FirstPageFragment.class));
		assertFalse(shown(activity, NoticeFragment.class));
		// tabs[i] and screens[i] are paired by position: clicking tabs[i] must leave screens[i] as
		// the only screen shown. layout_0 comes last, so the loop also checks going back to the
		// first page after the others were opened.
		int[] tabs = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_0 };
		Class<?>[] screens = { OrderFragment.class, NoticeFragment.class, CenterFragment.class, FirstPageFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			settle();
			for (Class<?> screen : screens) {
				// The simple class name is the assertion message, so a failure names the screen
				// that is in the wrong state.
				assertEquals(screen.getSimpleName(), screen == screens[i],
						shown(activity, screen.asSubclass(Fragment.class)));
			}
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity activity = openMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast and leaves the activity running. No time is
		// advanced before the second press, which finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushStartsOnlyForALoggedInUserAndSavesTheDevice() throws Exception {
		openMain();
		settle();
		// Opening the main screen and settling before any login leaves the devices table empty, so
		// push registration waits for a logged-in user.
		assertTrue(service.table("devices").isEmpty());
		logIn("13800000001", "123456");
		final MainActivity activity = openMain();
		waitFor(() -> !service.table("devices").isEmpty());
		JSONObject device = service.table("devices").get(0);
		// The saved row must carry the seeded user's id and the ids PushUtils returns for this
		// activity.
		assertEquals("1", device.getString("client_id"));
		assertEquals("2", device.getString("devicetype"));
		assertEquals(PushUtils.getuid(activity), device.getString("deviceid"));
		assertEquals(PushUtils.getChannelId(activity), device.getString("channelid"));
	}

	@Test
	public void unreadDotFollowsTheStoredCounts() throws Exception {
		start();
		logIn("13800000001", "123456");
		final MainActivity activity = openMain();
		settle();
		// With no unread count stored, the dot starts hidden.
		assertEquals(View.GONE, MainActivity.notice_point.getVisibility());
		// a push message adds one unread notice
		Intent message = new Intent(PushManager.ACTION_RECEIVE).setPackage(activity.getPackageName());
		message.putExtra("method", "message");
		activity.sendBroadcast(message);
		waitFor(() -> MainActivity.notice_point.getVisibility() == View.VISIBLE);
		// The count is stored as the string "1" under the key "count".
		assertEquals("1", XtomSharedPreferencesUtil.get(activity, "count"));
		View page = openTab(activity, R.id.layout_2, NoticeFragment.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.imageview_2).getVisibility());
	}
}
