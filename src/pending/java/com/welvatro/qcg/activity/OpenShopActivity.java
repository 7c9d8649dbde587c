/* Temporary placeholder for the missing OpenShopActivity until its own issue writes it; it goes then. */
package com.welvatro.qcg.activity;

public class OpenShopActivity extends android.app.Activity {
}
