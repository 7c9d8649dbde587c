/*
 * Checks the city chooser: opening it from the home page's district popup, ordering cities by
 * their index, storing the pick on the application and showing it on the home page. The second
 * test adds three cities under the index "#". It expects them after the lettered ones, in the
 * order they were added, so the sort must keep that order within one index.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.fragment.FirstPageFragment;

public class CityActivityTest extends AppTestCase {

	@Test
	public void citiesGoInPinyinOrderAndThePickedOneIsBrowsedOnTheHomePage() throws Exception {
		MainActivity main = openMain();
		final View page = openTab(main, R.id.layout_0, FirstPageFragment.class);
		// The home page gets 600 ms of main-looper time before its title is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		page.findViewById(R.id.title_btn_left).performClick();
		final View popup = popup();
		final AdapterView<?> districts = (AdapterView<?>) popup.findViewById(R.id.listview);
		waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() > 0);
		// The popup's button opens the full city list instead of choosing a district from the
		// popup.
		popup.findViewById(R.id.button).performClick();
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), choose.getComponent().getClassName());

		CityActivity city = Robolectric.buildActivity(CityActivity.class, choose).setup().get();
		final ListView cities = (ListView) city.findViewById(R.id.listview);
		waitFor(() -> cities.getAdapter() != null);
		// The three cities appear in pinyin order: Jinan, Linyi, Qingdao.
		assertEquals("济南市 临沂市 青岛市", names(cities));
		// Position 2 is Qingdao. Picking it stores city id 2 and its name on the application, then
		// finishes.
		cities.performItemClick(null, 2, 2);
		assertTrue(city.isFinishing());
		assertEquals("2", hm_QcgApplication.getInstance().getCityId());
		assertEquals("青岛市", hm_QcgApplication.getInstance().getDistrictName());

		// The result is handed to main by hand, and the home page title then shows the picked
		// city.
		shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("青岛市", ((TextView) page.findViewById(R.id.title_btn_left)).getText().toString());
	}

	@Test
	public void citiesOfOneIndexKeepTheirOrder() throws Exception {
		for (String name : new String[] { "其他甲", "其他乙", "其他丙" }) {
			// Each new city copies the first city through its JSON text, then changes the name and
			// sets the index to "#".
			service.table("cities").add(new JSONObject(service.table("cities").get(0).toString()).put("name", name)
					.put("charindex", "#"));
		}
		start();
		CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
		final ListView cities = (ListView) city.findViewById(R.id.listview);
		waitFor(() -> cities.getAdapter() != null);
		assertEquals("济南市 临沂市 青岛市 其他甲 其他乙 其他丙", names(cities));
	}

	/** The names that the list of cities shows, in its order. */
	private static String names(ListView cities) {
		// Joins item strings with a space after each, and trim drops the last one. An empty list
		// gives an empty string.
		String names = "";
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			names += cities.getAdapter().getItem(i) + " ";
		}
		return names.trim();
	}
}
