/* Temporary placeholder for the missing SetActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class SetActivity extends android.app.Activity {
}
