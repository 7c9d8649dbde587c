/* Temporary placeholder until the first-commit SelectShopActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class SelectShopActivity extends android.app.Activity {
}
