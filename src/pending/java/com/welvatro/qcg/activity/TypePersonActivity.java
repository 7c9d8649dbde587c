/* Temporary placeholder for the missing TypePersonActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class TypePersonActivity extends android.app.Activity {
}
