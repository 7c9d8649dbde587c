/* Temporary placeholder until the first-commit PickUpSelectedActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class PickUpSelectedActivity extends android.app.Activity {
}
