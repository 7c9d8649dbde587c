/*
 * Drives the courier application form through its checks, photo uploads and agreement page. Each
 * test sets apply before the refused and photo helpers use it. The first test fills fields in the
 * order the form checks them, so each refusal names the next missing item. The second makes the
 * photo upload fail twice, then checks that a later tap sends all three photos to the one saved
 * application without saving a second.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.view.wheelview.WheelView;

public class ApplyKuaidiActivityTest extends AppTestCase {
	private ApplyKuaidiActivity apply;

	/**
	 * Taps submit and expects the given toast, showing that submission stopped at that check.
	 */
	private void refused(String message) {
		apply.findViewById(R.id.button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Picks the photo of the slot from the album and waits until the slot shows it. */
	private void photo(int slot) throws Exception {
		ImageView view = (ImageView) apply.findViewById(slot);
		Drawable shown = view.getDrawable();
		choosePicture(apply, view, "uploads/goods.png");
		// Compares the drawable by identity, so the wait ends once the slot holds any other
		// drawable object.
		waitFor(() -> view.getDrawable() != shown);
	}

	@Test
	public void theApplicationIsCheckedThenSentWithItsThreeAlbumPhotos() throws Exception {
		start();
		logIn("13800000001", "123456");
		apply = Robolectric.buildActivity(ApplyKuaidiActivity.class).setup().get();
		// Submit stays disabled until the agreement box is ticked.
		assertFalse(apply.findViewById(R.id.button).isEnabled());
		apply.findViewById(R.id.checkbox).performClick();
		refused("请上传3张图片");
		photo(R.id.idcard1);
		// The same slot picked twice still counts as one photo, so two filled slots still get the
		// three-photo refusal.
		photo(R.id.idcard1);
		photo(R.id.idcard2);
		refused("请上传3张图片");
		photo(R.id.idcard3);
		refused("请选择地区");

		apply.findViewById(R.id.layoutdiqu).performClick();
		Intent asked = shadowOf(apply).getNextStartedActivityForResult().intent;
		// The district picker is asked for the children of id 1. Its first item, 兰山区, becomes the
		// district.
		assertEquals("1", asked.getStringExtra("parentid"));
		SelectDistrictActivity picker = Robolectric.buildActivity(SelectDistrictActivity.class, asked).setup().get();
		ListView districts = (ListView) picker.findViewById(R.id.listview);
		waitFor(() -> districts.getAdapter() != null);
		shadowOf(districts).performItemClick(0);
		// The picker's result code and intent are passed back by hand, since both activities were
		// built separately.
		shadowOf(apply).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("兰山区", ((TextView) apply.findViewById(R.id.diqu)).getText().toString());

		refused("请填写姓名");
		((EditText) apply.findViewById(R.id.my_name)).setText("小王");
		refused("请填写身份证号");
		((EditText) apply.findViewById(R.id.myid)).setText("37130219900101123");
		refused("请填写正确的身份证号");
		((EditText) apply.findViewById(R.id.myid)).setText("371302199001011234");

		apply.findViewById(R.id.laytime).performClick();
		View hours = popup();
		((WheelView) hours.findViewById(R.id.listview1)).setCurrentItem(8);
		((WheelView) hours.findViewById(R.id.listview)).setCurrentItem(17);
		hours.findViewById(R.id.ok).performClick();
		assertEquals("08:00--17:00", ((TextView) apply.findViewById(R.id.time)).getText().toString());
		((EditText) apply.findViewById(R.id.workdiqu)).setText("兰山区");

		apply.findViewById(R.id.button).performClick();
		waitFor(() -> "提交成功".equals(dialogText()));
		JSONObject application = service.table("applications").get(0);
		// The application belongs to the logged-in client 1. Three images rows must carry keytype
		// 13 and keyid 1.
		assertEquals("1", application.getString("client_id"));
		assertEquals("371302199001011234", application.getString("idnumber"));
		assertEquals("08:00--17:00", application.getString("worktime"));
		assertEquals(3, count("images", row -> "13".equals(row.optString("keytype")) && "1".equals(row.optString("keyid"))));
	}

	@Test
	public void aFailedPhotoUploadIsShownAndTheNextTapSendsThePhotosLeftToTheSavedApplication() throws Exception {
		start();
		logIn("13800000001", "123456");
		apply = Robolectric.buildActivity(ApplyKuaidiActivity.class).setup().get();
		apply.findViewById(R.id.checkbox).performClick();
		((TextView) apply.findViewById(R.id.diqu)).setText("兰山区");
		((EditText) apply.findViewById(R.id.my_name)).setText("小王");
		((EditText) apply.findViewById(R.id.myid)).setText("371302199001011234");
		photo(R.id.idcard1);
		photo(R.id.idcard2);
		photo(R.id.idcard3);
		// Each pair is the failure message given to the service and the dialog expected. A message
		// is shown as given, and a null message falls back to the generic upload failure.
		String[][] failures = { { "文件过大", "文件过大" }, { null, "上传图片失败" } };
		for (String[] failure : failures) {
			service.failNext("file_upload", failure[0]);
			apply.findViewById(R.id.button).performClick();
			waitFor(() -> failure[1].equals(dialogText()));
		}
		// A third tap with no failure succeeds. Applications still holds one row, so the retry
		// reused the saved application and ended with three image rows.
		apply.findViewById(R.id.button).performClick();
		waitFor(() -> "提交成功".equals(dialogText()));
		assertEquals(1, service.table("applications").size());
		assertEquals(3, count("images", row -> "13".equals(row.optString("keytype")) && "1".equals(row.optString("keyid"))));
	}

	@Test
	public void theAgreementShowsItsPage() throws Exception {
		start();
		apply = Robolectric.buildActivity(ApplyKuaidiActivity.class).setup().get();
		apply.findViewById(R.id.areement).performClick();
		ShowInternetPageActivity web = Robolectric.buildActivity(ShowInternetPageActivity.class,
				shadowOf(apply).getNextStartedActivity()).setup().get();
		// Robolectric's WebView only records the URL, so the page is fetched from that URL and its
		// title is checked.
		try (InputStream page = new URL(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>快递员协议</title>"));
		}
	}
}
