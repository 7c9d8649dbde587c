/* Temporary placeholder for the missing MyScoreActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class MyScoreActivity extends android.app.Activity {
}
