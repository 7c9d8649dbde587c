/* Temporary placeholder until the first-commit CangListActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class CangListActivity extends android.app.Activity {
}
