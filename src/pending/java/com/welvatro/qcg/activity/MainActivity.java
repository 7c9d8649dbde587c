/* Temporary placeholder until the first-commit MainActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class MainActivity extends android.app.Activity {
}
