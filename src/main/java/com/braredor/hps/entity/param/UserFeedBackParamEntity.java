/*
 * Request body for feedback: the base request keys plus Content and Contact, both set only by the
 * constructor.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 意见反馈接口传参
 */
public class UserFeedBackParamEntity extends RqBaseParamEntity {

	@JsonProperty("Content")
	private String content;

	@JsonProperty("Contact")
	private String contact;

	public UserFeedBackParamEntity(String content, String contact) {
		this.content = content;
		this.contact = contact;
	}
}
