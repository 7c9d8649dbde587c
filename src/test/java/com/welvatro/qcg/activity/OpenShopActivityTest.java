/*
 * Tests applying to open a shop: each submit with an empty field is refused with that field's
 * prompt, in field order, and once all four fields are filled the application is saved in the
 * service's merchant_applications table under the logged-in user.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.EditText;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class OpenShopActivityTest extends AppTestCase {

	@Test
	public void eachEmptyFieldIsRefusedInTurnThenTheServiceRecordsTheApplication() throws Exception {
		start();
		logIn("13800000001", "123456");
		OpenShopActivity activity = Robolectric.buildActivity(OpenShopActivity.class).setup().get();
		int[] fields = { R.id.edittext_0, R.id.edittext_1, R.id.edittext_2, R.id.edittext_3 };
		String[] refusals = { "请填写店铺名称", "请填写店铺地址", "请填写联系人", "请填写联系电话" };
		String[] values = { "小王水果店", "临沂市兰山区金雀山路2号", "小王", "13800000001" };
		// Field i is filled only after its refusal is checked, so each submit meets exactly one
		// new empty field.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.title_btn_right).performClick();
			assertEquals(refusals[i], dialogText());
			((EditText) activity.findViewById(fields[i])).setText(values[i]);
		}
		activity.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> activity.isFinishing());
		JSONObject application = service.table("merchant_applications").get(0);
		// The application is saved under the id of the logged-in seeded user.
		assertEquals("1", application.getString("client_id"));
		assertEquals("小王水果店", application.getString("name"));
		assertEquals("13800000001", application.getString("phone"));
	}
}
