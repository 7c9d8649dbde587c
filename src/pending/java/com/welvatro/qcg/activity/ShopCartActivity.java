/* Temporary placeholder until the first-commit ShopCartActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class ShopCartActivity extends android.app.Activity {
}
