/*
 * Exercises the address list and the address form against the base class's in-memory service. The
 * cases are: listing from the center tab, editing and saving the first row, refusing each empty
 * field of a new address, pick mode with its edit toggle, a form opened by id alone, and a refresh
 * that fails and then reloads. Loading is asynchronous, so tests wait on view or dialog text
 * instead of fixed delays. The two activities are built separately, so each started intent and
 * each result intent is handed between them by hand.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.fragment.CenterFragment;
import com.welvatro.qcg.module.UserAddress;

public class AddressListActivityTest extends AppTestCase {

	@Test
	public void theCenterListsTheAddressesAndEditingOneSavesIt() throws Exception {
		start();
		logIn("13800000001", "123456");
		MainActivity main = openMain();
		// The third text of the center tab opens the address list. Robolectric only records that
		// start, so the intent is replayed into a new AddressListActivity.
		openTab(main, R.id.layout_3, CenterFragment.class).findViewById(R.id.textview_3).performClick();
		final AddressListActivity list = Robolectric
				.buildActivity(AddressListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> "小王".equals(text(list, R.id.name1)));
		assertEquals("13800000001", text(list, R.id.tel1));
		assertEquals("山东省临沂市兰山区金雀山路1号", text(list, R.id.address1));
		// The addresses table holds one row (checked below), so the second slot shows the prompt
		// to add a spare address.
		assertEquals("添加备用收货地址", text(list, R.id.name2));

		list.findViewById(R.id.layout1).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		// The first row opens the form with that row's id, 1, so saving must update that row
		// rather than add one.
		assertEquals("1", edit.getStringExtra("id"));
		SetAddressActivity form = Robolectric.buildActivity(SetAddressActivity.class, edit).setup().get();
		input(form, R.id.layout_0, "老王");
		save(form);
		waitFor(() -> "提交成功".equals(dialogText()));
		// The form finishes on a delayed step after the success dialog. Idling the main looper for
		// a second runs that step before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(form.isFinishing());
		JSONObject saved = service.table("addresses").get(0);
		assertEquals("老王", saved.getString("name"));
		// The district is unchanged, so the save kept the fields it did not touch. The table size
		// of 1 shows that no row was added.
		assertEquals("兰山区", saved.getString("district"));
		assertEquals(1, service.table("addresses").size());

		// The form's result is fed to the list by hand, and the list must show the new name from
		// that result.
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("老王", text(list, R.id.name1));
	}

	@Test
	public void addingAnAddressRefusesEachEmptyFieldInTurnThenSaves() throws Exception {
		start();
		logIn("13800000001", "123456");
		// Built with no extras, so the form is for a new address.
		SetAddressActivity form = Robolectric.buildActivity(SetAddressActivity.class).setup().get();
		assertRefused(form, "请填写收货人的姓名");
		input(form, R.id.layout_0, "小张");
		assertRefused(form, "请填写收货人的电话");
		input(form, R.id.layout_1, "13900000000");
		assertRefused(form, "请选择收货人所在的省份");
		// Tapping the city slot before a province is chosen only toasts a request to choose the
		// province first.
		form.findViewById(R.id.layout_3).performClick();
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		// Each pick returns the picker's choice to the form. The city and county need their parent
		// chosen first, so the order is province, city, county.
		pick(form, R.id.layout_2, SelectDistrictActivity.class, "山东省");
		assertRefused(form, "请选择收货人所在的市区");
		pick(form, R.id.layout_3, SelectDistrictActivity.class, "临沂市");
		assertRefused(form, "请选择收货人所在的县区");
		pick(form, R.id.layout_4, SelectDistrictActivity.class, "河东区");
		assertRefused(form, "请填写详细地址");
		((EditText) form.findViewById(R.id.edittext)).setText("凤凰大街2号");
		save(form);
		waitFor(() -> "提交成功".equals(dialogText()));
		// Row 1 is the new address, after the existing row 0. All eight fields are compared as one
		// list string, so a failure shows every value, including province id 37 and city id 1.
		JSONObject saved = service.table("addresses").get(1);
		assertEquals("[小张, 13900000000, 山东省, 37, 临沂市, 1, 河东区, 凤凰大街2号]",
				java.util.Arrays.asList(saved.getString("name"), saved.getString("phone"), saved.getString("province"),
						saved.getString("province_id"), saved.getString("city"), saved.getString("city_id"),
						saved.getString("district"), saved.getString("address")).toString());
	}

	@Test
	public void afterEditingARowInPickModeATapOnItPicksIt() throws Exception {
		start();
		logIn("13800000001", "123456");
		// Flag 2 opens the list in pick mode, where a row tap returns that address and finishes.
		AddressListActivity list = Robolectric
				.buildActivity(AddressListActivity.class, new Intent().putExtra("flag", "2")).setup().get();
		waitFor(() -> "小王".equals(text(list, R.id.name1)));
		// The right title button switches to editing, so the next row tap opens the form instead
		// of picking.
		list.findViewById(R.id.title_btn_right).performClick();
		list.findViewById(R.id.layout1).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(SetAddressActivity.class.getName(), edit.getComponent().getClassName());
		UserAddress saved = new UserAddress("老王", "13800000001", "山东省", "临沂市", "兰山区", "金雀山路1号", "37", "1");
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("address", saved));
		settle();
		// After the result arrives, the button reads edit again, so editing mode has ended and the
		// next tap picks row 1 with its id still 1.
		assertEquals("编辑", text(list, R.id.title_btn_right));
		list.findViewById(R.id.layout1).performClick();
		assertTrue(list.isFinishing());
		assertEquals("1", ((UserAddress) shadowOf(list).getResultIntent().getSerializableExtra("address")).getId());
	}

	@Test
	public void anAddressOpenedByItsIdAloneOpensItsCityAndCountyPickers() throws Exception {
		start();
		logIn("13800000001", "123456");
		// Only the id is passed, so the form loads the address itself. Its province and city ids
		// then become the parentid of the city and county pickers: 37, then 1.
		SetAddressActivity form = Robolectric
				.buildActivity(SetAddressActivity.class, new Intent().putExtra("id", "1")).setup().get();
		waitFor(() -> "小王".equals(text(form, R.id.textview_0)));
		form.findViewById(R.id.layout_3).performClick();
		assertEquals("37", shadowOf(form).getNextStartedActivity().getStringExtra("parentid"));
		form.findViewById(R.id.layout_4).performClick();
		assertEquals("1", shadowOf(form).getNextStartedActivity().getStringExtra("parentid"));
	}

	private static void save(SetAddressActivity form) {
		form.findViewById(R.id.title_btn_right).performClick();
	}

	/**
	 * Taps save and expects the toast of the first empty field.
	 */
	private static void assertRefused(SetAddressActivity form, String message) {
		save(form);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedRefreshEndsSoTheNextPullReloads() throws Exception {
		start();
		logIn("13800000001", "123456");
		AddressListActivity list = Robolectric
				.buildActivity(AddressListActivity.class, new Intent().putExtra("flag", "2")).setup().get();
		waitFor(() -> "小王".equals(text(list, R.id.name1)));
		View layout = list.findViewById(R.id.refreshLoadmoreLayout);
		// The next list call fails with this message. The second pull still reloads, which shows
		// the failed refresh was ended.
		service.failNext("address_list", "服务器繁忙");
		pull(layout, 400);
		waitFor(() -> "服务器繁忙".equals(dialogText()));
		// The name is changed on the service, so the new row text can only come from a fresh load.
		service.table("addresses").get(0).put("name", "老王");
		pull(layout, 400);
		waitFor(() -> "老王".equals(text(list, R.id.name1)));
	}
}
