/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.emoji;

import android.content.Context;

public class ParseEmojiMsgUtil {

	/**
	 * The message text of the input. An emoji's picture lies over its code, such as "[e001]",
	 * in the text (the input deletes a code as a whole), so the text carries the codes.
	 */
	public static String convertToMsg(CharSequence input, Context context) {
		return input.toString();
	}
}
