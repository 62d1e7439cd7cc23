/*
 * Request body for account login: the base request keys plus UserAccount, Password and
 * AccountType. All three are set once in the constructor and written by Jackson from the private
 * fields.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 账号密码登录接口传参
 * <p>
 * accountType follows config/AccountType (1 = phone number).
 */
public class UserLoginByWaysParamEntity extends RqBaseParamEntity {

	@JsonProperty("UserAccount")
	private String userAccount;

	@JsonProperty("Password")
	private String password;

	@JsonProperty("AccountType")
	private int accountType;

	public UserLoginByWaysParamEntity(String userAccount, String password, int accountType) {
		this.userAccount = userAccount;
		this.password = password;
		this.accountType = accountType;
	}
}
