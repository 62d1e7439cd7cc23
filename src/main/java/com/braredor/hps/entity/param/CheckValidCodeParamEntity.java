/*
 * Request body for checking a code. It adds UserAccount and ValidCode to the base request keys;
 * both are fixed by the constructor and written by Jackson through the field annotations.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 校验验证码接口传参
 */
public class CheckValidCodeParamEntity extends RqBaseParamEntity {

	@JsonProperty("UserAccount")
	private String userAccount;

	@JsonProperty("ValidCode")
	private String validCode;

	public CheckValidCodeParamEntity(String userAccount, String validCode) {
		this.userAccount = userAccount;
		this.validCode = validCode;
	}
}
