/*
 * Tests the merchant map search. It is opened from the right title button on the home page. The
 * tests check the markers it shows, filtering through the two-level type menu, opening a shop from
 * a marker, and refusing a search when zoomed out too far. The device location comes from the
 * system property qcg.location: openMap sets it and forgetLocation clears it after each test, so
 * later tests do not inherit it. Markers are read as the MapView's child views, each identified by
 * its content description.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.fragment.FirstPageFragment;

public class MapSearchActivityTest extends AppTestCase {

	@After
	public void forgetLocation() {
		System.clearProperty("qcg.location");
	}

	/** Opens the map from the home page's map entry, the device standing in 兰山区. */
	private MapSearchActivity openMap() throws Exception {
		// The value is latitude and longitude separated by a comma.
		System.setProperty("qcg.location", "35.05,118.34");
		MainActivity main = openMain();
		openTab(main, R.id.layout_0, FirstPageFragment.class).findViewById(R.id.title_btn_right).performClick();
		// Robolectric only records the launch, so the test builds MapSearchActivity itself from
		// the recorded intent, which keeps its extras.
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(MapSearchActivity.class.getName(), map.getComponent().getClassName());
		MapSearchActivity activity = Robolectric.buildActivity(MapSearchActivity.class, map).setup().get();
		// Advancing the main looper by 600 ms of virtual time lets the work that was posted with a
		// delay after map setup run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return activity;
	}

	/** The merchants shown as markers, by their titles. */
	private String markers(MapView map) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < map.getChildCount(); i++) {
			// Titles are joined with single spaces in child order and the trailing space is
			// trimmed, so assertions compare the whole ordered list.
			titles.append(map.getChildAt(i).getContentDescription()).append(' ');
		}
		return titles.toString().trim();
	}

	@Test
	public void nearbyMerchantsShowAsMarkersAndTheTypeMenuFiltersThem() throws Exception {
		MapSearchActivity activity = openMap();
		final MapView map = (MapView) activity.findViewById(R.id.bmapView);
		// The location set in openMap has seven merchants around it before any filter.
		waitFor(() -> map.getChildCount() == 7);
		assertEquals("沂蒙小厨 兰山便民超市 河东鲜果园 罗庄花语花店 临沂衣品服装 兰山果品批发 沂蒙家政服务", markers(map));

		activity.findViewById(R.id.type_txt).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		final ListView types = (ListView) popup.getContentView().findViewById(R.id.listview);
		final ListView subtypes = (ListView) popup.getContentView().findViewById(R.id.listview2);
		waitFor(() -> types.getAdapter().getCount() == 9);
		// A null view is passed because only the position and id are used to pick the fifth
		// top-level type.
		types.performItemClick(null, 4, 4);
		waitFor(() -> subtypes.getAdapter().getCount() == 3);
		// Picking row 1 of the sub-list narrows the markers to one shop, and the type label then
		// shows that sub-type's name.
		subtypes.performItemClick(row(subtypes, 1), 1, 1);
		waitFor(() -> "兰山果品批发".equals(markers(map)));
		assertEquals("苹果", ((TextView) activity.findViewById(R.id.type_txt)).getText().toString());

		map.getChildAt(0).performClick();
		map.getChildAt(1).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailInforActivity.class.getName(), shop.getComponent().getClassName());
		// After the two taps, the shop detail intent must carry the merchant's id as a string
		// extra.
		assertEquals("106", shop.getStringExtra("id"));

		// 超市, whose shop is of the root type itself, through the 全部 row of its sub-list.
		activity.findViewById(R.id.type_txt).performClick();
		types.performItemClick(null, 2, 2);
		waitFor(() -> subtypes.getAdapter().getCount() == 2);
		subtypes.performItemClick(row(subtypes, 0), 0, 0);
		waitFor(() -> "兰山便民超市".equals(markers(map)));
		assertEquals("超市", text(activity, R.id.type_txt));
	}

	@Test
	public void tooWideAZoomIsNotSearched() throws Exception {
		MapSearchActivity activity = openMap();
		final MapView map = (MapView) activity.findViewById(R.id.bmapView);
		waitFor(() -> map.getChildCount() == 7);
		// The camera stays on the same centre but moves to zoom level 8.
		map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.05, 118.34), 8));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("范围太大了不能搜索哦", ShadowToast.getTextOfLatestToast());
		// The refused search leaves the earlier seven markers in place instead of clearing them.
		assertEquals(7, map.getChildCount());
	}
}
