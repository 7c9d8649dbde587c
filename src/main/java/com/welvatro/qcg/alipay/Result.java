package com.welvatro.qcg.alipay;

/**
 * The result string that AliPay.pay returns, as resultStatus={..};memo={..};result={..}:
 * its status (9000 is paid) and its message.
 */
public class Result {
	private int resultStatus;
	private String result;

	public Result(String rawResult) {
		resultStatus = Integer.parseInt(value(rawResult, "resultStatus"));
		result = value(rawResult, "memo");
	}

	private static String value(String rawResult, String key) {
		int start = rawResult.indexOf(key + "={") + key.length() + 2;
		return rawResult.substring(start, rawResult.indexOf('}', start));
	}

	/** The message to show. */
	public String getResult() {
		return result;
	}

	public int getResultStatus() {
		return resultStatus;
	}
}
