/*
 * Base of most request classes here, supplying the UserId, ClientGuid, ClientType and
 * ClientVersion keys that each such request carries. Its constructor copies these from
 * ApplicationData's static fields. Subclass constructors call it implicitly, so each request picks
 * up the values current when it is created.
 */
package com.braredor.hps.entity.param;

import com.braredor.hps.config.ApplicationData;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接口基础参数类
 */
public class RqBaseParamEntity {

    /**
     * 登录成功返回的userId
     */
    @JsonProperty("UserId")
    private String userId;
    /**
     * 登录成功返回的Guid
     */
    @JsonProperty("ClientGuid")
    private String clientGuid;
    /**
     * 客户端类型
     */
    @JsonProperty("ClientType")
    private String clientType;

    /**
     * 客户端版本号
     */
    @JsonProperty("ClientVersion")
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientGuid() {
        return clientGuid;
    }

    public void setClientGuid(String clientGuid) {
        this.clientGuid = clientGuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads ApplicationData once. A later change there does not reach objects already built, so
     * create the request only after ApplicationData holds the values it should send.
     */
    public RqBaseParamEntity() {
        userId = ApplicationData.userId;
        clientGuid = ApplicationData.clientGuid;
        clientType = ApplicationData.clientType;
        version = ApplicationData.version;
    }
}
