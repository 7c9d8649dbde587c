/* Temporary placeholder for the missing EditInforActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class EditInforActivity extends android.app.Activity {
}
