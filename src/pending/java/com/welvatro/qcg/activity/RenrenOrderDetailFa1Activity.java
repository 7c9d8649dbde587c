/* Temporary placeholder until the first-commit RenrenOrderDetailFa1Activity is brought in; it goes then. */
package com.welvatro.qcg.activity;

public class RenrenOrderDetailFa1Activity extends android.app.Activity {
}
