/*
 * Requests a verification code for a phone or email account, with validCodeType choosing the kind
 * of code. The shared identity fields come from RqBaseParamEntity.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

public class RqValidCodeParamEntity extends RqBaseParamEntity {

    /**
     * 手机或者邮箱
     */
    @JsonProperty("UserAccount")
    private String userAccount;
    /**
     * 验证码类别
     */
    @JsonProperty("ValidCodeType")
    private short validCodeType;


    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public short getValidCodeType() {
        return validCodeType;
    }

    public void setValidCodeType(short validCodeType) {
        this.validCodeType = validCodeType;
    }

    /**
     * validCodeType is a short and is serialized as a JSON number; its allowed values are not
     * checked here.
     */
    public RqValidCodeParamEntity(String userAccount, short validCodeType) {
        this.userAccount = userAccount;
        this.validCodeType = validCodeType;
    }
}
