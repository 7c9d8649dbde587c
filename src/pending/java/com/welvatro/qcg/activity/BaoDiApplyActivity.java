/* Temporary placeholder until the first-commit BaoDiApplyActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class BaoDiApplyActivity extends android.app.Activity {
}
