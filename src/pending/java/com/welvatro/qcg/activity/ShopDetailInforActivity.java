/* Temporary placeholder until the first-commit ShopDetailInforActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class ShopDetailInforActivity extends android.app.Activity {
}
