package com.welvatro.qcg.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.qcg.AppTestCase;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;

public class ChatJiaActivityTest extends AppTestCase {

	@Test
	public void theChatListsTheMessagesAndSendsOneRefusingAnEmptyOne() throws Exception {
		start();
		logIn("13800000001", "123456");
		Intent it = new Intent(hm_QcgApplication.getInstance(), ChatJiaActivity.class);
		it.putExtra("to_id", "2").putExtra("keytype", "1").putExtra("to_nickname", "快递小李");
		ChatJiaActivity chat = Robolectric.buildActivity(ChatJiaActivity.class, it).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("您好，您的快递我已取到", text(row(list, 0), R.id.textview));

		EditText edit = (EditText) chat.findViewById(R.id.edittext);
		edit.setText(" ");
		chat.findViewById(R.id.okbtn).performClick();
		assertEquals("请输入聊天内容", ShadowToast.getTextOfLatestToast());
		edit.setText("明天见");
		chat.findViewById(R.id.okbtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("明天见", text(row(list, 2), R.id.textview));
		assertEquals("", edit.getText().toString());
		assertEquals("1", service.table("messages").get(2).getString("client_id"));
	}
}
