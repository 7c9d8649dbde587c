/* Temporary placeholder until the first-commit SubmitOtherOrderActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class SubmitOtherOrderActivity extends android.app.Activity {
}
