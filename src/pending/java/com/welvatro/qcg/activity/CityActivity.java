/* Temporary placeholder for the missing CityActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class CityActivity extends android.app.Activity {
}
