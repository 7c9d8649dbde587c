/* Temporary placeholder until the first-commit RenrenCenterActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class RenrenCenterActivity extends android.app.Activity {
}
