/*
 * Checks the profile tab, CenterFragment, inside MainActivity, reached through openTab on
 * layout_3. Logged out, the tab shows a login entry in place of the profile; logged in, it loads
 * the profile from the service's clients table and shows nickname, balance and score. Another test
 * taps each entry in turn, pairing the entries and screens arrays by index. It then edits the
 * clients row and pauses and resumes MainActivity to show the profile is fetched again. The last
 * test uses service.failNext so that pull-to-refresh fails, and checks that the refresh header is
 * hidden afterwards.
 */
package com.welvatro.qcg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.activity.AddressListActivity;
import com.welvatro.qcg.activity.AllOrderActivity;
import com.welvatro.qcg.activity.CangListActivity;
import com.welvatro.qcg.activity.EditInforActivity;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.activity.MyAccountActivity;
import com.welvatro.qcg.activity.MyScoreActivity;
import com.welvatro.qcg.activity.OpenShopActivity;
import com.welvatro.qcg.activity.SetActivity;
import com.welvatro.qcg.activity.ShopCartActivity;
import com.welvatro.qcg.activity.ShowLargePicActivity;
import com.welvatro.qcg.activity.VisitRecordActivity;

public class CenterFragmentTest extends AppTestCase {

	@Test
	public void loginEntryLogsInAndTheTabThenShowsTheProfile() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start()).setup();
		View page = openTab(main.get(), R.id.layout_3, CenterFragment.class);
		// Logged out, the login layout is visible and the profile's refresh layout is gone.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
		page.findViewById(R.id.textview).performClick();
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Main is paused and stopped around the login and then restarted, the same sequence it
		// goes through when returning from the login screen; the fragment then shows the profile.
		main.pause().stop();
		logIn("13800000001", "123456");
		main.restart().start().resume();
		settle();
		final View profile = openTab(main.get(), R.id.layout_3, CenterFragment.class).findViewById(R.id.refreshLoadmoreLayout);
		waitFor(() -> "小王".equals(((TextView) profile.findViewById(R.id.textview_0)).getText().toString()));
		assertEquals(View.VISIBLE, profile.getVisibility());
		assertEquals("100.00", ((TextView) profile.findViewById(R.id.textview_4)).getText().toString());
		assertEquals("20", ((TextView) profile.findViewById(R.id.textview_5)).getText().toString());
	}

	@Test
	public void eachEntryOpensItsScreenAndTheProfileIsFetchedAgainOnReturn() throws Exception {
		start();
		logIn("13800000001", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start()).setup();
		final View page = openTab(main.get(), R.id.layout_3, CenterFragment.class).findViewById(R.id.refreshLoadmoreLayout);
		waitFor(() -> "小王".equals(((TextView) page.findViewById(R.id.textview_0)).getText().toString()));
		// entries[i] must start screens[i], so the two arrays have to keep the same length and
		// order.
		int[] entries = { R.id.title_btn_left, R.id.title_btn_right, R.id.textview_1, R.id.textview_2, R.id.textview_3,
				R.id.textview_6, R.id.textview_7, R.id.textview_8, R.id.layout_1, R.id.layout_2 };
		Class<?>[] screens = { SetActivity.class, EditInforActivity.class, VisitRecordActivity.class,
				CangListActivity.class, AddressListActivity.class, ShopCartActivity.class, AllOrderActivity.class,
				OpenShopActivity.class, MyAccountActivity.class, MyScoreActivity.class };
		for (int i = 0; i < entries.length; i++) {
			page.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(main.get()));
		}
		// The balance entry passes the shown balance, "100.00", as its feeaccount extra.
		page.findViewById(R.id.layout_1).performClick();
		assertEquals("100.00", shadowOf(main.get()).getNextStartedActivity().getStringExtra("feeaccount"));
		page.findViewById(R.id.imageview).performClick();
		// With no avatar uploaded, tapping the picture only shows a toast and starts no screen.
		assertEquals("抱歉，您未上传头像，无法查看大图", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(main.get()));

		// Changing row 0 of clients and then pausing and resuming shows the profile is requested
		// again on return, with the new nickname, score and avatar.
		service.table("clients").get(0).put("nickname", "老王").put("avatar", "uploads/goods.png").put("score", "35");
		main.pause().resume();
		waitFor(() -> "老王".equals(((TextView) page.findViewById(R.id.textview_0)).getText().toString()));
		assertEquals("35", ((TextView) page.findViewById(R.id.textview_5)).getText().toString());
		page.findViewById(R.id.imageview).performClick();
		Intent large = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ShowLargePicActivity.class.getName(), large.getComponent().getClassName());
		// The large-picture screen gets the service root joined to the avatar's path as its first
		// image.
		assertEquals(service.getRoot() + "uploads/goods.png", large.getStringArrayListExtra("imagelist").get(0));
	}

	@Test
	public void aPullThatFailsEndsTheRefresh() throws Exception {
		start();
		logIn("13800000001", "123456");
		MainActivity main = openMain();
		final View profile = openTab(main, R.id.layout_3, CenterFragment.class).findViewById(R.id.refreshLoadmoreLayout);
		waitFor(() -> "小王".equals(text(profile, R.id.textview_0)));
		// The refresh layout's first child is the pull header, whose visibility shows whether a
		// refresh is still running.
		View header = ((ViewGroup) profile).getChildAt(0);
		// With a message, failNext makes the dialog show that message; with null, the screen falls
		// back to 获取信息失败. In both cases the header ends up hidden.
		service.failNext("client_get", "登录已过期");
		pull(profile, 1000);
		waitFor(() -> "登录已过期".equals(dialogText()));
		assertEquals(View.GONE, header.getVisibility());
		service.failNext("client_get", null);
		pull(profile, 1000);
		waitFor(() -> "获取信息失败".equals(dialogText()));
		assertEquals(View.GONE, header.getVisibility());
	}
}
