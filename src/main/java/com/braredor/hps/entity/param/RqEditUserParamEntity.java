/*
 * Request body for editing a profile, built with setters only. Jackson writes every annotated
 * field, so a field left unset is sent as JSON null under a default mapper, such as the one in
 * AJsonObjectSerialization, which does not skip nulls.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 修改用户信息接口传参
 * <p>
 * Keys as in UserInfoEntity; UserId and the client fields come from the superclass.
 */
public class RqEditUserParamEntity extends RqBaseParamEntity {

	@JsonProperty("NickName")
	private String nickName;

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

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
