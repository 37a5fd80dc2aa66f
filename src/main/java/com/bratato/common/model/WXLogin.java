/*
 * Carries a code string and an integer result code; the empty constructor leaves Code null and
 * resultCode 0 until the setters run.
 */
package com.bratato.common.model;

public class WXLogin {

	private String Code;
	private int resultCode;
	
	public WXLogin() {
	
	}
	
	public WXLogin(String Code,int resultCode){
		this.Code = Code;
		this.resultCode = resultCode;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		this.Code = code;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
}
