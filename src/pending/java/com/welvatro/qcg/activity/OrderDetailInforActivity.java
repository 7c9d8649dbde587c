/* Temporary placeholder until the first-commit OrderDetailInforActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class OrderDetailInforActivity extends android.app.Activity {
}
