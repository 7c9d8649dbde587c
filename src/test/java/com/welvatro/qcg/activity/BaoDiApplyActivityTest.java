/*
 * Fills the land application form and checks that the service stores it and the form closes. The
 * district comes from walking the picker through province, city and county, followed by area,
 * phone and purpose.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;

public class BaoDiApplyActivityTest extends AppTestCase {

	@Test
	public void theApplicationWithItsDistrictAreaAndPhoneIsRecorded() throws Exception {
		start();
		BaoDiApplyActivity form = Robolectric.buildActivity(BaoDiApplyActivity.class).setup().get();
		answer(form, R.id.layout_0, SelectDistrictActivity.class, picker -> {
			ListView list = (ListView) picker.findViewById(R.id.listview);
			tap(list, "山东省");
			tap(list, "临沂市");
			tap(list, "兰山区");
			// The picker finishes only after the third level, the county, is tapped.
			waitFor(() -> picker.isFinishing());
		});
		assertEquals("山东省临沂市兰山区", ((TextView) form.findViewById(R.id.textview_0)).getText().toString());
		input(form, R.id.layout_1, "20亩");
		input(form, R.id.layout_2, "13800000009");
		((EditText) form.findViewById(R.id.edittext)).setText("种果树");
		form.findViewById(R.id.button).performClick();
		waitFor(() -> "申请已提交，请耐心等待".equals(dialogText()));
		JSONObject apply = service.table("land_applies").get(0);
		// The district is stored as the three level names joined, in the same form the form's text
		// shows.
		assertEquals("山东省临沂市兰山区 20亩 种果树 13800000009", apply.getString("district") + " " + apply.getString("num")
				+ " " + apply.getString("desc") + " " + apply.getString("phone"));
		// The form closes on a delayed step after its dialog, so the looper is idled a second
		// before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(form.isFinishing());
	}
}
