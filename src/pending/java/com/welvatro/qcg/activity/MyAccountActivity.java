/* Temporary placeholder for the missing MyAccountActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class MyAccountActivity extends android.app.Activity {
}
