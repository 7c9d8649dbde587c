/* Temporary placeholder until the first-commit MapSearchActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class MapSearchActivity extends android.app.Activity {
}
