/*
 * Response whose resultValue must be an integer. If the key is absent, the id stays 0.
 */
package com.braredor.hps.entity.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 注册账号的相应实体
 * 
 * @ClassName RltRegistAccountEntity
 */
public class RltRegistAccountEntity extends ResultBaseJKYEntity {

	/**
	 * Filled from the "resultValue" key, the id of the new user.
	 */
	@JsonProperty("resultValue")
	private int userId;

	public int getUserId() {
		return userId;
	}
}
