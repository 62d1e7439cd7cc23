/*
 * Builds a QR-code login request that sends the key read from the QR code as UserGuid. Way is
 * fixed to 0 with no setter, which marks QR login, against 1 in UserCardLoginParamEntity.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserQRLoginParamEntity extends RqBaseParamEntity {

    /**
     * 二维码中的key
     */
    @JsonProperty("UserGuid")
    private String userGuid;

    /**
     * 登录方式以0为二维码，1为卡号
     */
    @JsonProperty("Way")
    private int loginWay;

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public UserQRLoginParamEntity(String userGuid) {
        this.userGuid = userGuid;
        this.loginWay = 0;
    }

}
