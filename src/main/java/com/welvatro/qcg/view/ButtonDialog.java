/*
 * Adapts the framework's two-button dialog so that its listeners receive this subclass instead of
 * the framework type.
 */
package com.welvatro.qcg.view;

import android.content.Context;

import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

/**
 * The app's two-button dialog: the framework's, with a listener that is handed this dialog.
 */
public class ButtonDialog extends HemaButtonDialog {

	public interface OnButtonListener {
		void onLeftButtonClick(ButtonDialog dialog);

		void onRightButtonClick(ButtonDialog dialog);
	}

	public ButtonDialog(Context mContext) {
		super(mContext);
	}

	public void setButtonListener(final OnButtonListener listener) {
		// The wrapper ignores the framework's dialog argument and passes ButtonDialog.this, so
		// callers can use the subclass without a cast.
		super.setButtonListener(new HemaButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				listener.onLeftButtonClick(ButtonDialog.this);
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				listener.onRightButtonClick(ButtonDialog.this);
			}
		});
	}
}
