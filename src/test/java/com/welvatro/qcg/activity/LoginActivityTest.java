package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.SysInitInfo;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class LoginActivityTest extends AppTestCase {
	private LoginActivity activity;

	@Before
	public void openLogin() throws Exception {
		String init = "{\"success\":true,\"infor\":[{\"sys_pagesize\":10,\"sys_web_service\":\"" + service.getRoot()
				+ "index.php/webservice/index/\"}]}";
		hm_QcgApplication.getInstance().setSysInitInfo(
				new HemaArrayResult<SysInitInfo>(new JSONObject(init), SysInitInfo.class).getObjects().get(0));
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void login(String username, String password) {
		((EditText) activity.findViewById(R.id.edittext_0)).setText(username);
		((EditText) activity.findViewById(R.id.edittext_1)).setText(password);
		activity.findViewById(R.id.button).performClick();
	}

	@Test
	public void seededUserLogsInAndPasswordIsKept() throws Exception {
		login("13800000001", "123456");
		waitFor(() -> activity.isFinishing());
		assertEquals("小王", hm_QcgApplication.getInstance().getUser_2().getNickname());
		assertTrue(hm_QcgApplication.getInstance().getUser_2().getToken().length() > 0);
		assertEquals("123456", XtomSharedPreferencesUtil.get(activity, "password"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServerMessage() throws Exception {
		login("13800000001", "000000");
		waitFor(() -> dialogText() != null);
		assertEquals("用户名或密码错误", dialogText());
		assertNull(hm_QcgApplication.getInstance().getUser_2());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		login("", "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		login("13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(hm_QcgApplication.getInstance().getUser_2());
	}
}
