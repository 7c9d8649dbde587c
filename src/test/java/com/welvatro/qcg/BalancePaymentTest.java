package com.welvatro.qcg;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * FEEACCOUNT_REMOVE as the order screens send it through the net worker (no screen that pays
 * is in the build yet).
 */
public class BalancePaymentTest extends AppTestCase {
	/** Two of goods 1 (12.00 each) from shop 101, delivered: 5.00 fee below the free sum of 50.00. */
	private static final String ORDER = "[{\"merchant_id\":\"101\",\"gain_type\":\"1\",\"sendfee\":\"5.00\","
			+ "\"address\":\"山东省临沂市兰山区金雀山路1号\",\"name\":\"小王\",\"phone\":\"13800000001\",\"content\":\"\","
			+ "\"blog_info\":[{\"keyid\":\"1\",\"buycount\":\"2\"}]}]";

	@Before
	public void init() throws Exception {
		start();
	}

	@Test
	public void theRightPayPasswordTakesTheBalanceAndTheScoreAndCreatesThePaidOrder() throws Exception {
		logIn("13800000001", "123456");
		assertEquals("支付成功", pay("888888", "0.20"));
		JSONObject client = service.table("clients").get(0);
		assertEquals("71.20", client.getString("feeaccount"));
		assertEquals("0", client.getString("score"));
		JSONObject order = service.table("orders").get(0);
		assertEquals("29.00", order.getString("totalfee"));
		assertEquals("0.20", order.getString("score"));
		assertEquals("1", order.getString("paid"));
		assertEquals("2", order.getJSONArray("blog_info").getJSONObject(0).getString("buycount"));
	}

	@Test
	public void aWrongPayPasswordOrTooLowABalanceIsRefused() throws Exception {
		logIn("13800000001", "123456");
		assertEquals("支付密码错误", pay("123456", ""));
		logIn("13800000002", "654321");
		service.table("clients").get(1).put("feeaccount", "28.99");
		assertEquals("账户余额不足", pay("666666", ""));
		assertEquals(0, service.table("orders").size());
		assertEquals("28.99", service.table("clients").get(1).getString("feeaccount"));
	}

	/** Pays ORDER with the balance and the score's worth in yuan; returns the reply's message. */
	private String pay(String paypassword, String score) throws Exception {
		final HemaBaseResult[] reply = new HemaBaseResult[1];
		BaseNetWorker worker = new BaseNetWorker(hm_QcgApplication.getInstance());
		worker.setOnTaskExecuteListener(new HemaNetTaskExecuteListener() {
			public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			}

			public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			}

			public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
				reply[0] = baseResult;
			}

			public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
				reply[0] = baseResult;
			}

			public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
			}
		});
		worker.feeaccountRemove(hm_QcgApplication.getInstance().getUser_2().getToken(), paypassword, "", "2", "", "",
				"", "", score, ORDER, "", "", "", "", "", "");
		waitFor(() -> reply[0] != null);
		return reply[0].getMsg();
	}
}
