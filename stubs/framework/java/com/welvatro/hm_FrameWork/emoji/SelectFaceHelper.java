/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.emoji;

import android.text.SpannableString;

/** The emoji picker; the app only implements its listener. */
public class SelectFaceHelper {

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}
}
