/* Temporary placeholder until the first-commit GoodsDetailInforActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class GoodsDetailInforActivity extends android.app.Activity {
}
