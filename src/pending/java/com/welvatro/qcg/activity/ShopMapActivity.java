/* Temporary placeholder for the missing ShopMapActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class ShopMapActivity extends android.app.Activity {
}
