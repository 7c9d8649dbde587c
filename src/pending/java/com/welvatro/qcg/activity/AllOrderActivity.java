/* Temporary placeholder for the missing AllOrderActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class AllOrderActivity extends android.app.Activity {
}
