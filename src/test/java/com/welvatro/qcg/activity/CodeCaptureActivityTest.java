package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

/** The photo is decoded for real: native graphics give the bitmap its pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeCaptureActivityTest extends AppTestCase {
	private CodeCaptureActivity activity;

	@Before
	public void logInFirst() throws Exception {
		start();
		logIn("13800000001", "123456");
		addOrder("1", "6", "0", "0");
		activity = Robolectric.buildActivity(CodeCaptureActivity.class).setup().get();
	}

	/** Picks from the album that the screen offers the picture at the service's path. */
	private void pick(String path) throws Exception {
		activity.findViewById(R.id.button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picture = new File(activity.getCacheDir(), "picked.png");
		try (InputStream in = new URL(service.getRoot() + path).openStream()) {
			Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void aPhotoOfAnOrdersQrCodeCompletesThatOrder() throws Exception {
		pick("qrcode/10000001.png");
		waitFor(() -> "订单已完成".equals(dialogText()));
		assertEquals("2", service.table("orders").get(0).getString("status"));
	}

	@Test
	public void aCodeOfNoOrderOrAPhotoWithoutACodeIsRefused() throws Exception {
		pick("qrcode/99999999.png");
		waitFor(() -> "该二维码不是有效的订单".equals(dialogText()));
		pick("uploads/goods.png");
		assertEquals("未识别到二维码", dialogText());
		assertEquals("0", service.table("orders").get(0).getString("status"));
	}
}
