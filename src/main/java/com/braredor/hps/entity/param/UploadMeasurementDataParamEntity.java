/*
 * Base of the measurement upload classes, holding userId, clientGuid, session and devType. It does
 * not extend RqBaseParamEntity and reads nothing from ApplicationData, so each subclass
 * constructor must pass these values. Its keys are lower camel case rather than the capitalized
 * UserId and ClientGuid of the other requests.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 上传血压血氧等数据的参数类基类
 */
public class UploadMeasurementDataParamEntity {

    /**
     * 用户ID
     */
    @JsonProperty("userId")
    private String userId;
    /**
     * 用户guid
     */
    @JsonProperty("clientGuid")
    private String clientGuid;
    @JsonProperty("session")
    private String session;
    /**
     * 设备类型
     */
    @JsonProperty("devType")
    private String devType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientGuid() {
        return clientGuid;
    }

    public void setClientGuid(String clientGuid) {
        this.clientGuid = clientGuid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    /**
     * This is the only constructor, so subclasses must call it explicitly through super with all
     * four values.
     */
    public UploadMeasurementDataParamEntity(String userId, String clientGuid, String session, String devType) {
        this.userId = userId;
        this.clientGuid = clientGuid;
        this.session = session;
        this.devType = devType;
    }
}
