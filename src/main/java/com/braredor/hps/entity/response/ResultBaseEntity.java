/*
 * Common head of the responses here. It has no annotations, so its fields map to the JSON keys
 * codeStatus, message and successful through the bean setters, and subclasses add a resultValue
 * payload.
 */
package com.braredor.hps.entity.response;

/**
 * 数据接口返回结果的基础实体(状态码、消息、是否成功)
 */
public class ResultBaseEntity {

	private int codeStatus;

	private String message;

	private boolean successful;

	public int getCodeStatus() {
		return codeStatus;
	}

	public void setCodeStatus(int codeStatus) {
		this.codeStatus = codeStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}
}
