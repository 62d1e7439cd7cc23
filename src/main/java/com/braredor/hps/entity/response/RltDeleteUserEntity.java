package com.braredor.hps.entity.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户删除后相应实体
 * @ClassName RltDeleteUserEntity
 */
public class RltDeleteUserEntity extends ResultBaseJKYEntity {
	/**
	 * Filled from the "resultValue" key and read as an int, not a boolean.
	 */
	@JsonProperty("resultValue")
	private int isSuccessful;

	/**
	 * @return the isSuccessful
	 */
	public int getIsSuccessful() {
		return isSuccessful;
	}

	/**
	 * @param isSuccessful
	 *            the isSuccessful to set
	 */
	public void setIsSuccessful(int isSuccessful) {
		this.isSuccessful = isSuccessful;
	}
	
	
}
