/* Temporary placeholder until the first-commit FoodGoodsDetailInforActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class FoodGoodsDetailInforActivity extends android.app.Activity {
}
