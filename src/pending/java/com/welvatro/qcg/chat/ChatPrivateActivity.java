/* Temporary placeholder until the first-commit ChatPrivateActivity is brought in; it goes then. */
package com.welvatro.qcg.chat;

public class ChatPrivateActivity extends android.app.Activity {
}
