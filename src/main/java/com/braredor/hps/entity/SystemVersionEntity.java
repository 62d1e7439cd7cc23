/*
 * Read-only version record. It has no setters, so Jackson fills the three fields only through
 * their Version, UpdateDesc and UpdateUrl annotations.
 */
package com.braredor.hps.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 系统版本信息实体
 */
public class SystemVersionEntity {

	@JsonProperty("Version")
	private String version;

	@JsonProperty("UpdateDesc")
	private String updateDesc;

	@JsonProperty("UpdateUrl")
	private String updateUrl;

	public String getVersion() {
		return version;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}
}
