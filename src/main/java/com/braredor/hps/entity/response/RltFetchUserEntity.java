/*
 * Response whose resultValue object is read into a UserInfoEntity. The field stays null when the
 * key is missing.
 */
package com.braredor.hps.entity.response;

import com.braredor.hps.entity.UserInfoEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 返回用户信息的相应实体
 * 
 * @ClassName RltFetchUserEntity
 */
public class RltFetchUserEntity extends ResultBaseJKYEntity {

	@JsonProperty("resultValue")
	private UserInfoEntity userInfo;

	public UserInfoEntity getUserInfo() {
		return userInfo;
	}
}
