/* Temporary placeholder until the first-commit SubmitOrderActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class SubmitOrderActivity extends android.app.Activity {
}
