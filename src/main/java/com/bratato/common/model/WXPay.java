/*
 * Mutable payment result holder; errorCode stays 0, which reads as success, until setErrorCode is
 * called.
 */
package com.bratato.common.model;

/**
 * 微信支付结果事件（errCode: 0 成功，-1 失败，-2 取消）
 */
public class WXPay {

	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
