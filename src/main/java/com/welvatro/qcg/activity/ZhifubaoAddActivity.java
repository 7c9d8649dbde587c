package com.welvatro.qcg.activity;

import com.welvatro.qcg.module.User;

/**
 * 申请提现 to the Alipay account (CASH_ADD, keytype "2").
 */
public class ZhifubaoAddActivity extends CashAddActivity {

	@Override
	protected String keytype() {
		return "2";
	}

	@Override
	protected String account(User user) {
		return "支付宝 " + user.getAliuser();
	}
}
