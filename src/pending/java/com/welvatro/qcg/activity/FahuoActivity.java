/* Temporary placeholder until the first-commit FahuoActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class FahuoActivity extends android.app.Activity {
}
