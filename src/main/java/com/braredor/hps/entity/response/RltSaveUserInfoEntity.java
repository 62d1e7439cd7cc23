/*
 * Binds the integer under the JSON key "resultValue" to childUserId, alongside the fields of the
 * ResultBaseJKYEntity parent.
 */
package com.braredor.hps.entity.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户信息保存的相应实体
 * 
 * @ClassName RltSaveUserInfoEntity
 */
public class RltSaveUserInfoEntity extends ResultBaseJKYEntity {

	@JsonProperty("resultValue")
	private int childUserId;

	public int getChildUserId() {
		return childUserId;
	}

	public void setChildUserId(int childUserId) {
		this.childUserId = childUserId;
	}
	
	

}
