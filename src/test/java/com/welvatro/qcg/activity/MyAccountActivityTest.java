/*
 * Tests the account screen and the withdrawal paths. The screen shows a balance taken from the
 * feeaccount extra and a list of recharges and withdrawals. A withdrawal goes through
 * SelectTixiantActivity to a bank card or Alipay setup, then to a withdrawal screen. openMyAccount
 * logs the seeded user in and builds MyAccountActivity with a balance of 100.00. next() moves
 * between screens: it takes the last recorded launch, checks its class and builds that screen from
 * the intent. Results are checked in the service's clients and cashes tables, and through the list
 * after a pause and resume.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

/** My account, and withdrawing to a bank card or an Alipay account set up on the way. */
public class MyAccountActivityTest extends AppTestCase {
	/**
	 * The controller is kept instead of the activity so tests can pause and resume the screen to
	 * make it reload.
	 */
	private ActivityController<MyAccountActivity> account;
	private ListView list;

	@Before
	public void openMyAccount() throws Exception {
		start();
		logIn("13800000001", "123456");
		account = Robolectric.buildActivity(MyAccountActivity.class, new Intent().putExtra("feeaccount", "100.00")).setup();
		list = (ListView) account.get().findViewById(R.id.listview);
	}

	/** Opens the screen that the activity started last. */
	private <T extends Activity> T next(Activity activity, Class<T> screen) {
		// If nothing was started, the intent is null and the next line fails with a
		// NullPointerException rather than an assertion message.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Withdraws the amount on the withdrawal screen, which closes. */
	private void withdraw(CashAddActivity cash, String applyfee) throws Exception {
		((EditText) cash.findViewById(R.id.edittext)).setText(applyfee);
		// The click only submits. Callers wait for a dialog or for the screen to finish.
		cash.findViewById(R.id.title_btn_right).performClick();
	}

	@Test
	public void aBankCardIsSetUpThenAWithdrawalWithinTheBalanceShowsInTheList() throws Exception {
		waitFor(() -> list.getAdapter().getCount() == 2 && !list.getAdapter().isEmpty());
		assertEquals("100.00", text(account.get().getWindow().getDecorView(), R.id.textview_0));
		assertEquals("银联充值", text(row(list, 0), R.id.keytype));
		assertEquals("+60.00", text(row(list, 1), R.id.total_fee));

		account.get().findViewById(R.id.button).performClick();
		SelectTixiantActivity select = next(account.get(), SelectTixiantActivity.class);
		select.findViewById(R.id.yinhangka).performClick();
		EditCardActivity card = next(select, EditCardActivity.class);
		// Each submit is refused for the first empty field. That field is then filled through its
		// row, so the refusals must stay in field order.
		String[] refusals = { "请选择一个银行", "请输入户主姓名", "请输入银行卡号", "请输入开户行名称" };
		String[] values = { null, "小王", "6222020000000001", "临沂兰山支行" };
		for (int i = 0; i < 4; i++) {
			card.findViewById(R.id.title_btn_right).performClick();
			assertEquals(refusals[i], dialogText());
			// Each row opens a picker for a result. The answer is handed back with receiveResult
			// under the extra "backdata".
			card.findViewById(new int[] { R.id.layout_0, R.id.layout_1, R.id.layout_2, R.id.layout_3 }[i]).performClick();
			Intent asked = shadowOf(card).getNextStartedActivityForResult().intent;
			Intent answer = new Intent().putExtra("backdata", values[i]);
			// The bank has no typed value. It comes from BankActivity, where row 1 of the four
			// banks is the one checked in the clients table below.
			if (i == 0) {
				BankActivity banks = Robolectric.buildActivity(BankActivity.class, asked).setup().get();
				ListView bankList = (ListView) banks.findViewById(R.id.listview);
				waitFor(() -> bankList.getAdapter() != null && bankList.getAdapter().getCount() == 4);
				row(bankList, 1).performClick();
				assertTrue(banks.isFinishing());
				// The bank screen's own result intent replaces the null answer.
				answer = shadowOf(banks).getResultIntent();
			}
			shadowOf(card).receiveResult(asked, Activity.RESULT_OK, answer);
		}
		// The fifth submit, with all four fields filled, is accepted and the card screen closes.
		card.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> card.isFinishing());
		JSONObject client = service.table("clients").get(0);
		assertEquals("中国农业银行", client.getString("bankname"));
		assertEquals("小王", client.getString("bankuser"));

		// Saving the card leads straight to the withdrawal screen, which names the chosen bank and
		// card number.
		CashAddActivity cash = next(card, CashAddActivity.class);
		assertEquals("提现至：中国农业银行 6222020000000001", text(cash.getWindow().getDecorView(), R.id.textview));
		// 100.01 is one cent over the 100.00 balance, so it is refused. 30 then leaves 100.00 − 30
		// = 70.00.
		withdraw(cash, "100.01");
		waitFor(() -> "提现金额不能大于账户余额".equals(dialogText()));
		withdraw(cash, "30");
		waitFor(() -> cash.isFinishing());
		assertEquals("70.00", client.getString("feeaccount"));

		// Pausing and resuming makes the screen load the balance again.
		account.pause().resume();
		waitFor(() -> "70.00".equals(text(account.get().getWindow().getDecorView(), R.id.textview_0)));
		// title_text_1 switches the list to withdrawals, where the new one shows as a negative
		// amount.
		account.get().findViewById(R.id.title_text_1).performClick();
		waitFor(() -> !list.getAdapter().isEmpty());
		View row = row(list, 0);
		assertEquals("-30.00", text(row, R.id.applyfee));
		assertEquals("处理中", text(row, R.id.statustype));
		// The card is kept: the next withdrawal goes straight to the amount.
		select.findViewById(R.id.yinhangka).performClick();
		next(select, CashAddActivity.class);
	}

	@Test
	public void aFailedLoadMoreOfTheRechargesAsksForItsPageAgain() throws Exception {
		settle();
		// The page size is set to 1 before start() runs again so it takes effect, and the resume
		// reloads the list with one row on its first page.
		service.table("sys").get(0).put("sys_pagesize", 1);
		start();
		account.pause().resume();
		View layout = account.get().findViewById(R.id.refreshLoadmoreLayout);
		waitFor(() -> list.getAdapter().getCount() == 1 && !list.getAdapter().isEmpty());
		// Reaching two rows afterwards shows that the page that failed was asked for again.
		failTwiceThenLoadMore(list, layout, "pay_list", "获取数据失败");
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void anAlipayAccountIsSetUpThenTheWithdrawalGoesToIt() throws Exception {
		account.get().findViewById(R.id.button).performClick();
		SelectTixiantActivity select = next(account.get(), SelectTixiantActivity.class);
		select.findViewById(R.id.zhifubao).performClick();
		EditZhifubaoActivity alipay = next(select, EditZhifubaoActivity.class);
		alipay.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请输入支付宝账号", dialogText());
		((EditText) alipay.findViewById(R.id.edittext)).setText("xiaowang@example.com");
		alipay.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> alipay.isFinishing());
		// ZhifubaoAddActivity is assigned to a CashAddActivity variable, so it is of that type and
		// withdraw() works on it.
		CashAddActivity cash = next(alipay, ZhifubaoAddActivity.class);
		withdraw(cash, "20");
		waitFor(() -> cash.isFinishing());
		JSONObject withdrawal = service.table("cashes").get(0);
		assertEquals("支付宝", withdrawal.getString("bankname"));
		assertEquals("xiaowang@example.com", withdrawal.getString("bankcard"));
		// The Alipay withdrawal is saved with the account as its card number, and the balance
		// drops from 100.00 by 20.
		assertEquals("80.00", service.table("clients").get(0).getString("feeaccount"));
	}
}
