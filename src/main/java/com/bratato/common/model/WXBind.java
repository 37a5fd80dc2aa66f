/*
 * Immutable event holding the authorization code given at construction.
 */
package com.bratato.common.model;

/**
 * 微信授权绑定事件，带授权码
 */
public class WXBind {

	private final String code;

	public WXBind(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
