/*
 * Shows a web page under a title. getExras reads the title and the address, and findView gets the
 * views. onCreate loads the address after super.onCreate has set them, and the left title button
 * closes the screen.
 */
package com.welvatro.qcg.activity;

import xtom.frame.XtomActivity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvatro.qcg.R;

/**
 * A web page ("path") under its name ("name") as title.
 */
public class ShowInternetPageActivity extends XtomActivity {
	private TextView title;
	private WebView webView;
	private String name, path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_showinternetpage);
		super.onCreate(savedInstanceState);
		// A plain WebViewClient keeps links the page follows inside this WebView rather than
		// passing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(path);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
		path = mIntent.getStringExtra("path");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void setListener() {
		title.setText(name);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
