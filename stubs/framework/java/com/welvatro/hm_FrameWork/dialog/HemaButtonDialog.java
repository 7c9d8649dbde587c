/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with a left and a right button; a tap on either goes to the button listener. */
public class HemaButtonDialog {

	public interface OnButtonListener {
		void onLeftButtonClick(HemaButtonDialog dialog);

		void onRightButtonClick(HemaButtonDialog dialog);
	}

	private AlertDialog dialog;
	private OnButtonListener listener;
	private Integer rightButtonTextColor;
	private DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface d, int which) {
			if (listener == null) {
				return;
			}
			if (which == DialogInterface.BUTTON_POSITIVE) {
				listener.onRightButtonClick(HemaButtonDialog.this);
			} else {
				listener.onLeftButtonClick(HemaButtonDialog.this);
			}
		}
	};

	public HemaButtonDialog(Context mContext) {
		dialog = new AlertDialog.Builder(mContext).create();
	}

	public void setText(String text) {
		dialog.setMessage(text);
	}

	public void setLeftButtonText(String text) {
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, click);
	}

	public void setRightButtonText(String text) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, click);
	}

	public void setRightButtonTextColor(int color) {
		rightButtonTextColor = color;
	}

	public void setButtonListener(OnButtonListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
		if (rightButtonTextColor != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(rightButtonTextColor);
		}
	}

	public void cancel() {
		dialog.cancel();
	}
}
