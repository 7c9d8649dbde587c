/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.chat;

/** Who to tell when the account logs in on another device. */
public class ChatConnectionListener {

	public interface OnOtherLoginListener {
		void onCancel();

		void onRelogin();
	}

	static OnOtherLoginListener onOtherLoginListener;

	public static void setOnOtherLoginListener(OnOtherLoginListener listener) {
		onOtherLoginListener = listener;
	}
}
