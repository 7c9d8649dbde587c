/* Temporary placeholder until the first-commit PickUpDetailInforActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class PickUpDetailInforActivity extends android.app.Activity {
}
