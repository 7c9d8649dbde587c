/* Temporary placeholder until the first-commit FoodOrderDetailInforActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class FoodOrderDetailInforActivity extends android.app.Activity {
}
