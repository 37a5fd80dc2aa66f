/*
 * Parses a semicolon-separated payment result string into status, result and memo; empty or null
 * input leaves all three null.
 */
package com.bratato.common.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果，原始格式为 resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// Checked before result, since every resultStatus segment also starts with result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// Taking the last brace makes "memo={a}b}" yield "a}b"; a missing prefix or brace gives an
		// empty string.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
