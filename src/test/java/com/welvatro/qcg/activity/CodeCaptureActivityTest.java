/*
 * Reads an order's QR code from a picked photo. A known order number completes that order. An
 * unknown code, or a photo with no code, is refused and leaves the order's status unchanged. Each
 * test starts with client 1 logged in, one order added and the capture screen open.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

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

	@Test
	public void aPhotoOfAnOrdersQrCodeCompletesThatOrder() throws Exception {
		choosePicture(activity, activity.findViewById(R.id.button), "qrcode/10000001.png");
		waitFor(() -> "订单已完成".equals(dialogText()));
		// The order's status moves from 0 to 2.
		assertEquals("2", service.table("orders").get(0).getString("status"));
	}

	@Test
	public void aCodeOfNoOrderOrAPhotoWithoutACodeIsRefused() throws Exception {
		choosePicture(activity, activity.findViewById(R.id.button), "qrcode/99999999.png");
		waitFor(() -> "该二维码不是有效的订单".equals(dialogText()));
		choosePicture(activity, activity.findViewById(R.id.button), "uploads/goods.png");
		// Asserted with no wait, unlike the other two cases.
		assertEquals("未识别到二维码", dialogText());
		assertEquals("0", service.table("orders").get(0).getString("status"));
	}
}
