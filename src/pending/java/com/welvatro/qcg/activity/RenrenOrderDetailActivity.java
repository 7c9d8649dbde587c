/* Temporary placeholder until the first-commit RenrenOrderDetailActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class RenrenOrderDetailActivity extends android.app.Activity {
}
