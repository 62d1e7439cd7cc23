/*
 * Profile of one user, filled by Jackson from capitalised keys and Serializable. Every field
 * except UserId is text. The fetch and user-info responses carry it under resultValue, and the
 * edit request reuses its keys.
 */
package com.braredor.hps.entity;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户信息实体类
 * <p>
 * Sex is "0" male, "1" female; Illness is "1" yes, "0" no; Height is in cm.
 */
public class UserInfoEntity implements Serializable {

	/**
	 * Numeric id. UserGuid is a separate text identifier.
	 */
	@JsonProperty("UserId")
	private int userId;

	@JsonProperty("UserGuid")
	private String userGuid;

	@JsonProperty("NickName")
	private String nickName;

	@JsonProperty("AvatarUrl")
	private String avatarUrl;

	@JsonProperty("CellPhone")
	private String cellPhone;

	@JsonProperty("Email")
	private String email;

	@JsonProperty("Sex")
	private String sex;

	@JsonProperty("Birthday")
	private String birthday;

	@JsonProperty("Height")
	private String height;

	@JsonProperty("Job")
	private String job;

	@JsonProperty("Illness")
	private String illness;

	@JsonProperty("Remark")
	private String remark;

	public int getUserId() {
		return userId;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * Only the avatar URL and the phone number have setters, so they are the only fields that can
	 * change on an object after it is loaded.
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getEmail() {
		return email;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getJob() {
		return job;
	}

	public String getIllness() {
		return illness;
	}

	public String getRemark() {
		return remark;
	}
}
