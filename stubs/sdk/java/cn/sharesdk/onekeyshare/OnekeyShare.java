/*
 * Stand-in for ShareSDK's one-key share panel (a share service, not rebuilt): it records what it
 * is given and, shown, lists its custom platforms by label; a tap on one calls that platform's
 * listener. It shares to no outside platform.
 */
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {
	/** The panel shown last. */
	public static OnekeyShare shown;
	/** What the panel was given, under the names of its setters ("title", "text", "url", ...). */
	public final HashMap<String, String> params = new HashMap<String, String>();
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		labels.add(label);
		listeners.add(listener);
	}

	public void show(Context context) {
		shown = this;
		new AlertDialog.Builder(context).setTitle(params.get("title"))
				.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listeners.get(which).onClick(null);
					}
				}).show();
	}
}
