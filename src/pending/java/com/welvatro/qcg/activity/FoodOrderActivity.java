/* Temporary placeholder until the first-commit FoodOrderActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class FoodOrderActivity extends android.app.Activity {
}
