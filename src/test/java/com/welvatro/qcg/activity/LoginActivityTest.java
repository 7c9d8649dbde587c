/*
 * Drives the login screen and the registration screen reached from it under Robolectric, against
 * the service's tables. Each test starts from the state that init sets up with start(). The first
 * test logs the seeded user in and checks the application's login user and the password kept in
 * shared preferences. The second types into the screen's fields and reads toasts and dialog text.
 * The third walks registration through a taken number and a wrong code, then reads the centre tab
 * of the main screen.
 */
package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.fragment.CenterFragment;
import com.welvatro.qcg.hm_QcgApplication;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class LoginActivityTest extends AppTestCase {

	@Before
	public void init() throws Exception {
		start();
	}

	@Test
	public void seededUserLogsInAndPasswordIsKept() throws Exception {
		// The avatar is stored as a relative path. The assertion below expects getAvatar to return
		// it prefixed with service.getRoot(), so both lines change together.
		service.table("clients").get(0).put("avatar", "uploads/goods.png");
		logIn("13800000001", "123456");
		assertEquals("小王", hm_QcgApplication.getInstance().getLoginUser().getNickname());
		assertEquals(service.getRoot() + "uploads/goods.png", hm_QcgApplication.getInstance().getLoginUser().getAvatar());
		assertTrue(hm_QcgApplication.getInstance().getLoginUser().getToken().length() > 0);
		// The password is read back from shared preferences under the key "password", so a
		// successful login must leave it stored there.
		assertEquals("123456", XtomSharedPreferencesUtil.get(hm_QcgApplication.getInstance(), "password"));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText username = (EditText) activity.findViewById(R.id.edittext_0);
		EditText password = (EditText) activity.findViewById(R.id.edittext_1);
		password.setText("123456");
		// With only the password filled, the click is refused before any request is made, which is
		// why the toast is read at once without waiting.
		activity.findViewById(R.id.button).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		username.setText("13800000001");
		password.setText("");
		activity.findViewById(R.id.button).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password.setText("000000");
		activity.findViewById(R.id.button).performClick();
		// A wrong password does reach the service, so the test polls until a dialog appears
		// instead of reading it straight away.
		waitFor(() -> dialogText() != null);
		assertEquals("用户名或密码错误", dialogText());
		assertNull(hm_QcgApplication.getInstance().getLoginUser());
	}

	@Test
	public void aNewPhoneNumberRegistersAfterAWrongCodeAndIsLoggedIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The block drives the RegisterActivity opened from the login screen's textview link, and
		// the login assertions resume only after it.
		answer(login, R.id.textview, RegisterActivity.class, register -> {
			EditText phone = (EditText) register.findViewById(R.id.edittext_0);
			EditText code = (EditText) register.findViewById(R.id.edittext_2);
			phone.setText("13800000001");
			// This is the seeded user's number from the first test, so asking for a code for it is
			// refused with a dialog.
			register.findViewById(R.id.button_0).performClick();
			waitFor(() -> "该手机号已注册".equals(dialogText()));
			phone.setText("13900000009");
			register.findViewById(R.id.button_0).performClick();
			settle();
			// The code is read from the service's codes table only after the second request.
			// Appending "0" below makes a code one digit longer, which cannot match.
			String sent = service.table("codes").get(0).getString("code");
			code.setText(sent + "0");
			((EditText) register.findViewById(R.id.edittext_1)).setText("abc123");
			register.findViewById(R.id.button).performClick();
			waitFor(() -> "验证码错误".equals(dialogText()));
			code.setText(sent);
			register.findViewById(R.id.button).performClick();
			waitFor(() -> register.isFinishing());
		});
		// Finishing registration also closes the login screen, and the password typed on the
		// register screen is the one that gets stored.
		waitFor(() -> login.isFinishing());
		assertEquals("abc123", XtomSharedPreferencesUtil.get(login, "password"));
		View center = openTab(openMain(), R.id.layout_3, CenterFragment.class);
		waitFor(() -> "13900000009".equals(text(center, R.id.textview_0)));
		// The new account's balance starts at zero and is shown with two decimals.
		assertEquals("0.00", text(center, R.id.textview_4));
	}
}
