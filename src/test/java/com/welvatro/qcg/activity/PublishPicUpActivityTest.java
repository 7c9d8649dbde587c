/*
 * Tests the form that publishes a second-hand item, opened from the list screen's button. refused
 * submits the form, expects a toast, then fills the field the toast asked for, so the calls walk
 * through each check in the order the form makes them. Pictures come from a photo and an album
 * pick into the grid. A failed upload is retried, and the saved item row, its images and its place
 * in the list are then checked.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class PublishPicUpActivityTest extends AppTestCase {
	private PublishPicUpActivity form;

	/** Submits the form and expects the refusal, then fills the field that it asks for. */
	private void refused(String message, int field, String text) {
		form.findViewById(R.id.title_btn_right).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// A field of 0 means the refusal is cleared by a picker, checkbox or picture step, not by
		// typing into an EditText.
		if (field != 0) {
			((EditText) form.findViewById(field)).setText(text);
		}
	}

	@Test
	public void eachEmptyFieldIsRefusedThenTheFreeItemAndItsPhotoAndAlbumPictureAreSavedAndListed() throws Exception {
		start();
		PickUpSelectedActivity list = PickUpSelectedActivityTest.open();
		list.findViewById(R.id.button).performClick();
		form = Robolectric.buildActivity(PublishPicUpActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The order of these calls matters: each refusal appears only once every earlier field is
		// valid.
		refused("请填写商品名", R.id.goodsname, "电饭煲");
		refused("请选择类型", 0, null);
		pick(form, R.id.laytype, SelectTypeActivity.class, "家电");
		refused("请选择新旧程度", 0, null);
		pick(form, R.id.laylevel, SelectLevelTypeActivity.class, "八成新");
		refused("请填写价格", 0, null);
		// The checkbox stands in for a price. The item is then saved with price "0" and listed as
		// negotiable.
		form.findViewById(R.id.checkbox_1).performClick();
		refused("请选择地区", 0, null);
		pick(form, R.id.laydiqu, SelectDistrictActivity.class, "河东区");
		refused("请填写联系人", R.id.name, "赵先生");
		refused("请填写联系电话", R.id.tel, "13900000003");
		refused("请填写其他联系方式", R.id.tel2, "5566");
		refused("请至少上传一张图片", 0, null);
		// None of the refused submits may have saved an item; the table still holds its 20 seeded
		// rows.
		assertEquals(20, service.table("blogs").size());

		GridView grid = (GridView) form.findViewById(R.id.gridview);
		// The grid starts with a single cell, and each added picture raises the count by one.
		takePhoto(form, row(grid, 0));
		waitFor(() -> grid.getAdapter().getCount() == 2);
		choosePicture(form, row(grid, 1), "uploads/goods.png");
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// The first submit fails at the file upload and shows the failure dialog. Submitting again
		// succeeds.
		service.failNext("file_upload", null);
		form.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "发布失败".equals(dialogText()));
		form.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> "发布成功".equals(dialogText()));
		// The form is expected to be finishing only after the main looper has been advanced by one
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(form.isFinishing());
		// Index 20 is the new item, which gets id 21. Its type id 61 comes from the type picked as
		// "家电", and its price is "0" from the checkbox.
		JSONObject item = service.table("blogs").get(20);
		assertEquals("电饭煲 61 0 八成新 河东区 赵先生 13900000003 5566", item.getString("name") + " "
				+ item.getString("type_id") + " " + item.getString("price") + " " + item.getString("level") + " "
				+ item.getString("sec_hand_district") + " " + item.getString("contactname") + " "
				+ item.getString("phone") + " " + item.getString("othercontact"));
		// Both pictures must be stored as images with keytype "11" and the new item's keyid "21".
		assertEquals(2, count("images", row -> "11".equals(row.optString("keytype")) && "21".equals(row.optString("keyid"))));

		ListView items = (ListView) PickUpSelectedActivityTest.open().findViewById(R.id.listview);
		waitFor(() -> PickUpSelectedActivityTest.rows(items).endsWith("电饭煲 价格面议, "));
	}

	@Test
	public void aPickedFileWithNoPicturePathAddsNoPicture() throws Exception {
		start();
		form = Robolectric.buildActivity(PublishPicUpActivity.class, new Intent().putExtra("typeid", "6")).setup().get();
		GridView grid = (GridView) form.findViewById(R.id.gridview);
		// The first grid cell opens a dialog, and item 0 starts the album pick. The returned uri
		// points at an empty cache file, and the grid must still hold just its one cell.
		row(grid, 0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
		File file = new File(form.getCacheDir(), "picked.png");
		file.createNewFile();
		Uri picked = FileProvider.getUriForFile(form, "com.welvatro.qcg.fileprovider", file);
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		settle();
		assertEquals(1, grid.getAdapter().getCount());
	}
}
