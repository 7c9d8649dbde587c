/* Temporary placeholder for the missing ShowLargePicActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class ShowLargePicActivity extends android.app.Activity {
}
