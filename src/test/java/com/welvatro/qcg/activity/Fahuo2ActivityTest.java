/*
 * Tests the confirmation and payment of a saved delivery. open adds delivery 8 for client 1 with
 * status -1 and the given fee, then opens the screen with that fee and id. The no-argument open
 * also waits until a balance of 100.00 is shown. The cases cover field checks in order, pay on
 * delivery, the agreement page, Alipay reporting unpaid, balance payment behind a pay password,
 * refusal when the balance failed to load, and a fee larger than the balance.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class Fahuo2ActivityTest extends AppTestCase {
	private Fahuo2Activity pay;
	/**
	 * The delivery row given to the service, read after payment to see the fields set on it.
	 */
	private JSONObject saved;

	/** Logs in as the sender, who has saved delivery 8 of the fee, and opens its confirmation. */
	private void open(String fee) throws Exception {
		start();
		logIn("13800000001", "123456");
		saved = new JSONObject().put("id", "8").put("client_id", "1").put("delivery_id", "").put("status", "-1")
				.put("pay", fee).put("start_address", "兰山区金雀山路8号").put("district_name", "兰山区").put("imgurl", "");
		service.table("deliveries").add(saved);
		pay = Robolectric.buildActivity(Fahuo2Activity.class,
				new Intent().putExtra("money", fee).putExtra("delivery_account_id", "8")).setup().get();
	}

	/** Opens delivery 8 of fee 12 and waits for the balance. */
	private void open() throws Exception {
		open("12");
		waitFor(() -> "余额 \uffe5100.00".equals(text(pay, R.id.textview_12)));
	}

	private void fill(int id, String text) {
		((EditText) pay.findViewById(id)).setText(text);
	}

	private void refused(String message) {
		pay.findViewById(R.id.button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private void fillContacts() {
		fill(R.id.name1, "小王");
		fill(R.id.tel1, "13800000001");
		fill(R.id.name2, "老张");
		fill(R.id.tel2, "13900000003");
		fill(R.id.content, "轻拿轻放");
		// Also ticks the agreement box, which enables submit.
		pay.findViewById(R.id.checkbox).performClick();
	}

	@Test
	public void contactsAreCheckedThenPaidOnDeliveryTheDeliveryWaitsInTheHall() throws Exception {
		open();
		assertFalse(pay.findViewById(R.id.button).isEnabled());
		pay.findViewById(R.id.checkbox).performClick();
		refused("请填写发货人姓名");
		fill(R.id.name1, "小王");
		refused("请填写发货人手机号码");
		// A number starting with 12 passes the empty check. The format check runs only after every
		// field is filled, so it is refused last.
		fill(R.id.tel1, "12800000001");
		refused("请填写收货人姓名");
		fill(R.id.name2, "老张");
		refused("请填写收货人手机号码");
		fill(R.id.tel2, "13900000003");
		refused("请填写重要说明");
		fill(R.id.content, "轻拿轻放");
		refused("请填写正确的手机号码");
		fill(R.id.tel1, "13800000001");

		pay.findViewById(R.id.layout).performClick();
		// The popup's textview_0 chooses pay on delivery, which hides the online payment options
		// in layout1.
		popup().findViewById(R.id.textview_0).performClick();
		assertEquals("货到付款", text(pay, R.id.textview_6));
		assertEquals(View.GONE, pay.findViewById(R.id.layout1).getVisibility());
		pay.findViewById(R.id.button).performClick();
		waitFor(() -> "发货成功".equals(dialogText()));
		// Status goes from -1 to 0, paytype 2 marks pay on delivery, and the balance stays at
		// 100.00.
		assertEquals("0", saved.getString("status"));
		assertEquals("2", saved.getString("delivery_paytype"));
		assertEquals("老张", saved.getString("consignee"));
		assertEquals("13800000001", saved.getString("sendphone"));
		assertEquals("100.00", service.table("clients").get(0).getString("feeaccount"));
	}

	@Test
	public void theAgreementShowsItsPage() throws Exception {
		open();
		pay.findViewById(R.id.areement).performClick();
		ShowInternetPageActivity web = Robolectric.buildActivity(ShowInternetPageActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup().get();
		assertEquals("人人快递协议", text(web, R.id.title_text));
		try (InputStream page = new URL(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>人人快递协议</title>"));
		}
	}

	@Test
	public void alipayAnswersUnpaidAndTheBalancePaysWithThePayPassword() throws Exception {
		open();
		fillContacts();
		refused("请至少选择一种支付方式");
		// layout_3 selects Alipay. Here it reports the order unpaid, so the status stays -1.
		pay.findViewById(R.id.layout_3).performClick();
		pay.findViewById(R.id.button).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		assertEquals("-1", saved.getString("status"));

		// A second tap on layout_3 deselects Alipay, and layout_5 selects the balance.
		pay.findViewById(R.id.layout_3).performClick();
		pay.findViewById(R.id.layout_5).performClick();
		// A wrong password is refused first. Then 888888 pays 12, taking the balance from 100.00
		// to 88.00, with paytype 1.
		String[][] tries = { { "000000", "支付密码错误" }, { "888888", "支付成功" } };
		for (String[] attempt : tries) {
			pay.findViewById(R.id.button).performClick();
			View popup = popup();
			((EditText) popup.findViewById(R.id.textview)).setText(attempt[0]);
			popup.findViewById(R.id.textview_1).performClick();
			waitFor(() -> attempt[1].equals(dialogText()));
		}
		assertEquals("88.00", service.table("clients").get(0).getString("feeaccount"));
		assertEquals("0", saved.getString("status"));
		assertEquals("1", saved.getString("delivery_paytype"));
	}

	@Test
	public void withoutTheBalanceOnlinePaymentIsRefused() throws Exception {
		// The client lookup fails, so no balance is known, and choosing online payment is refused
		// with the same message.
		service.failNext("client_info", null);
		open("12");
		waitFor(() -> "获取用户信息失败".equals(dialogText()));
		fillContacts();
		pay.findViewById(R.id.layout_3).performClick();
		refused("获取用户信息失败");
	}

	@Test
	public void theBalanceLeavesAlipayTheRestInCents() throws Exception {
		// A fee of 100.30 against a balance of 100.00: the balance covers 100.00, and Alipay is
		// left 0.30, stored as online_pay.
		open("100.30");
		waitFor(() -> "余额 \uffe5100.00".equals(text(pay, R.id.textview_12)));
		fillContacts();
		pay.findViewById(R.id.layout_3).performClick();
		pay.findViewById(R.id.layout_5).performClick();
		pay.findViewById(R.id.button).performClick();
		waitFor(() -> "订单支付失败".equals(dialogText()));
		assertEquals("0.30", saved.getString("online_pay"));
	}
}
