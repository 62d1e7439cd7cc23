/*
 * Binds the object under the JSON key "resultValue" into a ValidCodeEntity, alongside the fields
 * of the ResultBaseJKYEntity parent.
 */
package com.braredor.hps.entity.response;

import com.braredor.hps.entity.ValidCodeEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接受验证码的实体
 * 
 * @ClassName RltValidCodeEntity
 */
public class RltValidCodeEntity extends ResultBaseJKYEntity {
	@JsonProperty("resultValue")
	private ValidCodeEntity validCode;

	public ValidCodeEntity getValidCode() {
		return validCode;
	}

	public void setValidCode(ValidCodeEntity validCode) {
		this.validCode = validCode;
	}

}
