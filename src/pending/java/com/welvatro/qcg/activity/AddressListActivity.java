/* Temporary placeholder until the first-commit AddressListActivity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class AddressListActivity extends android.app.Activity {
}
