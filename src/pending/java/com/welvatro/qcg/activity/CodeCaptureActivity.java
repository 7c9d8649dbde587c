/* Temporary placeholder for the missing CodeCaptureActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class CodeCaptureActivity extends android.app.Activity {
}
