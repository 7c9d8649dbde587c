/*
 * Parses the server's reply into the signed Alipay order string. A null object leaves alipaysign
 * null, and a JSONException while reading becomes a DataParseException.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 支付宝交易签名串 (ALIPAY): the order string that AliPay.pay takes.
 */
public class AlipayTrade extends XtomObject {

	private String alipaysign;

	public AlipayTrade(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				alipaysign = get(jsonObject, "alipaysign");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}

	public String getAlipaysign() {
		return alipaysign;
	}
}
