/* Temporary placeholder until the first-commit TypeFourActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class TypeFourActivity extends android.app.Activity {
}
