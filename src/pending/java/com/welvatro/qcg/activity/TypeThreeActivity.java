/* Temporary placeholder until the first-commit TypeThreeActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class TypeThreeActivity extends android.app.Activity {
}
