package com.braredor.hps.entity.response;

import com.braredor.hps.entity.SystemVersionEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 系统版本信息实体
 * 
 * @ClassName RltSystemVersionEntity
 */
public class RltSystemVersionEntity extends ResultBaseJKYEntity {
	/**
	 * Filled from the "resultValue" key, which this response binds as a nested object rather than
	 * a number.
	 */
	@JsonProperty("resultValue")
	private SystemVersionEntity systemVersion;

	/**
	 * @return the systemVersion
	 */
	public SystemVersionEntity getSystemVersion() {
		return systemVersion;
	}

	/**
	 * @param systemVersion
	 *            the systemVersion to set
	 */
	public void setSystemVersion(SystemVersionEntity systemVersion) {
		this.systemVersion = systemVersion;
	}

}
