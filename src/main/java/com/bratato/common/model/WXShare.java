/*
 * Mutable share result holder; errorCode stays 0, which reads as success, until setErrorCode is
 * called.
 */
package com.bratato.common.model;

/**
 * 微信分享结果事件（errCode: 0 成功，-2 取消，其他失败）
 */
public class WXShare {

	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
