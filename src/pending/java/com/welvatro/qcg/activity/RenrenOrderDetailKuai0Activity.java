/* Temporary placeholder until the first-commit RenrenOrderDetailKuai0Activity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class RenrenOrderDetailKuai0Activity extends android.app.Activity {
}
