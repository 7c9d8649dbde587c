/*
 * Edits the client's nickname and avatar, then checks three things. Both are saved on the service.
 * The uploaded avatar matches, byte for byte, the JPEG the activity wrote to its cache's temp
 * folder. The center tab shows the new name and opens the new avatar large.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.fragment.CenterFragment;

public class EditInforActivityTest extends AppTestCase {

	@Test
	public void aNewNicknameAndAvatarAreSavedAndTheCenterShowsThem() throws Exception {
		start();
		logIn("13800000001", "123456");
		EditInforActivity edit = Robolectric.buildActivity(EditInforActivity.class).setup().get();
		assertEquals("小王", ((TextView) edit.findViewById(R.id.textview)).getText().toString());
		edit.findViewById(R.id.layout_1).performClick();
		Intent input = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(SetInputActivity.class.getName(), input.getComponent().getClassName());
		// An empty nickname from the input screen makes save refuse with a dialog. The same
		// request is then answered again with a real name.
		shadowOf(edit).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("backdata", ""));
		edit.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请输入昵称", dialogText());
		shadowOf(edit).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("backdata", "老王"));

		choosePicture(edit, edit.findViewById(R.id.layout_0), "uploads/goods.png");
		edit.findViewById(R.id.title_btn_right).performClick();
		// Saving uploads the picked photo, and the screen finishes once it is done.
		waitFor(() -> edit.isFinishing());
		String avatar = service.table("clients").get(0).getString("avatar");
		assertEquals("老王", service.table("clients").get(0).getString("nickname"));
		// The compressed .jpg in cache/temp must match the file the service serves at the stored
		// avatar path.
		File[] compressed = new File(edit.getCacheDir(), "temp").listFiles((dir, name) -> name.endsWith(".jpg"));
		try (InputStream uploaded = new URL(service.getRoot() + avatar).openStream()) {
			assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), uploaded.readAllBytes());
		}

		// A new main screen is built, so the center tab loads the updated client from the service.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = openTab(main, R.id.layout_3, CenterFragment.class);
		waitFor(() -> "老王".equals(((TextView) page.findViewById(R.id.textview_0)).getText().toString()));
		page.findViewById(R.id.imageview).performClick();
		Intent large = shadowOf(main).getNextStartedActivity();
		assertEquals(service.getRoot() + avatar, large.getStringArrayListExtra("imagelist").get(0));
	}
}
