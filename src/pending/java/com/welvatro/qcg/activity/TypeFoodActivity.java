/* Temporary placeholder until the first-commit TypeFoodActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class TypeFoodActivity extends android.app.Activity {
}
