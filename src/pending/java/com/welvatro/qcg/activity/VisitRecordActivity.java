/* Temporary placeholder until the first-commit VisitRecordActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class VisitRecordActivity extends android.app.Activity {
}
