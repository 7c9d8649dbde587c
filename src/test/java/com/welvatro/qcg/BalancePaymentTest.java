package com.welvatro.qcg;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * FEEACCOUNT_REMOVE's own check of the balance, sent through the net worker: the order screens
 * refuse a balance too low for the total before they send it.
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
	public void tooLowABalanceIsRefused() throws Exception {
		logIn("13800000002", "654321");
		service.table("clients").get(1).put("feeaccount", "28.99");
		assertEquals("账户余额不足", pay("666666"));
		assertEquals(0, service.table("orders").size());
		assertEquals("28.99", service.table("clients").get(1).getString("feeaccount"));
	}

	/** Pays ORDER with the balance; returns the reply's message. */
	private String pay(String paypassword) throws Exception {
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
				"", "", "", ORDER, "", "", "", "", "", "");
		waitFor(() -> reply[0] != null);
		return reply[0].getMsg();
	}
}
