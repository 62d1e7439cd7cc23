package com.braredor.hps.entity.response;

/**
 * 云平台接口返回结果的基础实体(状态码为0表示成功)
 */
public class ResultBaseJKYEntity {

	private int codeStatus;

	private String message;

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
}
