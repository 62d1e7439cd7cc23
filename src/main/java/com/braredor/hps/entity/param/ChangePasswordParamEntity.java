/*
 * Carries a forgotten-password reset: the account (phone or email), the new password and the
 * verification code. They are sent as UserAccount, Password and ValidCode beside the shared fields
 * inherited from RqBaseParamEntity.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 忘记密码 接口传参
 */
public class ChangePasswordParamEntity extends RqBaseParamEntity {

    /**
     * 手机号或邮箱地址
     */
    @JsonProperty("UserAccount")
    private String userAccount;
    /**
     * 密码
     */
    @JsonProperty("Password")
    private String pwd;

    /**
     * 验证码
     */
    @JsonProperty("ValidCode")
    private String validCode;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * All three values are stored as given and none is checked here. The verification code stays a
     * string, unlike the int code in BindCellPhoneParamEntity.
     */
    public ChangePasswordParamEntity(String userAccount, String pwd, String validCode) {
        this.userAccount = userAccount;
        this.pwd = pwd;
        this.validCode = validCode;
    }
}
