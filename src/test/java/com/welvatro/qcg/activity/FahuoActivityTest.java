/*
 * Drives the delivery form of FahuoActivity through Robolectric. A logged-out form hides its
 * scroll view and sends a tap to LoginActivity, while a logged-in form is filled one field at a
 * time until 下一步 stops being refused. The helpers refused, pick and pickTime all act on the
 * activity held in fahuo, so each test must build the activity into that field first. pick builds
 * the picker the form asked for as a real activity and hands its result back by hand, because
 * Robolectric only records started activities. Each save is checked in the service's deliveries
 * and images tables and in the intent for Fahuo2Activity.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class FahuoActivityTest extends AppTestCase {
	/**
	 * The form under test, set by each test before the helpers below read it.
	 */
	private FahuoActivity fahuo;

	/** Taps 下一步 and checks the toast that refuses it. */
	private void refused(String message) {
		fahuo.findViewById(R.id.button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Opens the picker that the row starts, types the address when there is one, picks the row at and hands the answer back. */
	private void pick(int row, String address, int at) throws Exception {
		fahuo.findViewById(row).performClick();
		// Robolectric records the intent without starting anything, so the picker's class is read
		// from the intent's component and built here with that same intent.
		Intent asked = shadowOf(fahuo).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(Class.forName(asked.getComponent().getClassName())
				.asSubclass(Activity.class), asked).setup().get();
		if (address != null) {
			((EditText) picker.findViewById(R.id.edittext)).setText(address);
		}
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// Waits until the picker's list has an adapter, since clicking a row before that would
		// find no row to click.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(at);
		// Passes the picker's result code and data back to the form for this request, as
		// onActivityResult would receive them.
		shadowOf(fahuo).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private void pickTime(int row) {
		fahuo.findViewById(row).performClick();
		// Accepts the date-time dialog with its preset value, then idles the main looper so any
		// work the click posts runs before the caller checks the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loggedOutTheFormAsksToLogIn() throws Exception {
		fahuo = Robolectric.buildActivity(FahuoActivity.class).setup().get();
		assertEquals(View.GONE, fahuo.findViewById(R.id.scroll).getVisibility());
		fahuo.findViewById(R.id.textview).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(fahuo));
	}

	@Test
	public void eachEmptyFieldIsRefusedInTurnThenTheDeliveryIsSavedWithItsPhoto() throws Exception {
		start();
		logIn("13800000001", "123456");
		// The form is built after logging in so that it opens in its logged-in state, unlike in
		// the first test.
		fahuo = Robolectric.buildActivity(FahuoActivity.class).setup().get();
		// Each refusal taps 下一步 on a form that lacks the next field, so these steps follow the
		// order in which the form checks its fields; filling them in another order would change
		// which toast appears.
		refused("请填写发往地");
		pick(R.id.laydistrict1, "金雀山路8号", 0);
		refused("请填取货地");
		pick(R.id.laydistrict2, "湖东路9号", 1);
		// Swaps the two addresses: district1 then holds the second pick (罗庄区, row 1) and district2
		// the first (兰山区, row 0), each with its typed street after it.
		fahuo.findViewById(R.id.districtchange).performClick();
		assertEquals("罗庄区湖东路9号", text(fahuo, R.id.district1));
		assertEquals("兰山区金雀山路8号", text(fahuo, R.id.district2));
		refused("请填写运费");
		((EditText) fahuo.findViewById(R.id.money)).setText("12");
		refused("请选择送达时间");
		pickTime(R.id.laytime1);
		// Only the yyyy-MM-dd HH:mm format is checked, because the preset time comes from the
		// clock.
		assertTrue(text(fahuo, R.id.time1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		refused("请选择经截至抢单时间");
		pickTime(R.id.laytime2);
		refused("请选择物品类型");
		pick(R.id.laytype, null, 1);
		assertEquals("食品", text(fahuo, R.id.type));
		// Messages and values line up with ids by index, so each pass checks one field's refusal
		// and then fills that field.
		String[][] fields = { { "请填写物品名称", "午饭" }, { "请填写物品价值", "30" }, { "请填写物品数量", "2" }, { "请填写物品重量", "1" } };
		int[] ids = { R.id.name, R.id.value, R.id.count, R.id.kg };
		for (int i = 0; i < ids.length; i++) {
			refused(fields[i][0]);
			((EditText) fahuo.findViewById(ids[i])).setText(fields[i][1]);
		}
		refused("请至少上传一张图片");

		GridView grid = (GridView) fahuo.findViewById(R.id.gridview);
		// The grid always shows one cell more than it has photos, so taking one photo raises its
		// count to 2.
		takePhoto(fahuo, row(grid, 0));
		waitFor(() -> grid.getAdapter().getCount() == 2);

		fahuo.findViewById(R.id.button).performClick();
		// The save is only known to have finished once an images row with keytype 12 exists.
		waitFor(() -> count("images", row -> "12".equals(row.optString("keytype"))) > 0);
		settle();
		// Moves the looper clock on one second so that anything the activity posts with a delay of
		// up to a second has run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(fahuo).getNextStartedActivity();
		assertEquals(Fahuo2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("money"));
		// 8 is the id of the new delivery, which is read back at index 7 of the deliveries table.
		assertEquals("8", next.getStringExtra("delivery_account_id"));
		JSONObject saved = service.table("deliveries").get(7);
		assertEquals("-1", saved.getString("status"));
		assertEquals("兰山区金雀山路8号", saved.getString("start_address"));
		assertEquals("罗庄区湖东路9号", saved.getString("end_address"));
		assertEquals("兰山区", saved.getString("district_name"));
		// The newest image row points at delivery 8, the one just saved.
		assertEquals("8", service.table("images").get(service.table("images").size() - 1).getString("keyid"));
	}

	@Test
	public void aFailedPhotoUploadIsShownAndTheNextTapSendsThePhotosLeftToTheSavedDelivery() throws Exception {
		start();
		logIn("13800000001", "123456");
		fahuo = Robolectric.buildActivity(FahuoActivity.class).setup().get();
		// Every field gets the text 1 straight into its view, skipping the pickers, so the photo
		// check is the only one still to pass.
		int[] ids = { R.id.district1, R.id.district2, R.id.money, R.id.time1, R.id.time2, R.id.type, R.id.name,
				R.id.value, R.id.count, R.id.kg };
		for (int id : ids) {
			((TextView) fahuo.findViewById(id)).setText("1");
		}
		GridView grid = (GridView) fahuo.findViewById(R.id.gridview);
		// Takes two photos, each through the grid's last cell, and waits for the count to reach
		// photos plus one.
		for (int photos = 1; photos <= 2; photos++) {
			// Copied into an effectively final local so the lambda can read it.
			int shown = photos + 1;
			takePhoto(fahuo, row(grid, photos - 1));
			waitFor(() -> grid.getAdapter().getCount() == shown);
		}
		// Each pair holds the message the upload fails with and the dialog text expected; a
		// failure with no message shows 上传图片失败.
		String[][] failures = { { "文件过大", "文件过大" }, { null, "上传图片失败" } };
		for (String[] failure : failures) {
			service.failNext("file_upload", failure[0]);
			fahuo.findViewById(R.id.button).performClick();
			waitFor(() -> failure[1].equals(dialogText()));
			// After a failed upload the grid still holds both photos and the extra cell.
			assertEquals(3, grid.getCount());
		}
		// The third tap succeeds. The deliveries table ends with 8 rows, so the failed taps added
		// no delivery of their own, and both photos end up on delivery 8.
		fahuo.findViewById(R.id.button).performClick();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("8", shadowOf(fahuo).getNextStartedActivity().getStringExtra("delivery_account_id"));
		assertEquals(8, service.table("deliveries").size());
		assertEquals(2, count("images", row -> "12".equals(row.optString("keytype")) && "8".equals(row.optString("keyid"))));
	}
}
