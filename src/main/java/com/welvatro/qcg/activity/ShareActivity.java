package com.welvatro.qcg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;

/**
 * 其他: shares the item's page with any app of the device that takes text, through the
 * system's chooser, and closes.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String page = hm_QcgApplication.getInstance().getSysInitInfo().getSys_plugins() + "share/webview.php?id="
				+ getIntent().getStringExtra("id") + "&type=" + getIntent().getStringExtra("type");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, page);
		startActivity(Intent.createChooser(send, getString(R.string.app_name)));
		finish();
	}
}
