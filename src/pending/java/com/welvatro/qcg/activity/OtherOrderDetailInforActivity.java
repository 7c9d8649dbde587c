/* Temporary placeholder until the first-commit OtherOrderDetailInforActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class OtherOrderDetailInforActivity extends android.app.Activity {
}
