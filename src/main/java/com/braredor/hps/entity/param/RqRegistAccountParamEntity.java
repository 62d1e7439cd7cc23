/*
 * Bundles a registration request: the account name (phone or email), password, cell phone,
 * verification method and code. These are sent beside the inherited UserId, ClientGuid, ClientType
 * and ClientVersion. The inherited values come from ApplicationData when the object is made, so
 * they hold whatever ApplicationData contains at that moment.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 注册接口传参
 */
public class RqRegistAccountParamEntity extends RqBaseParamEntity {

    /**
     * 手机号或邮箱地址
     */
    @JsonProperty("UserAccount")
    private String userAccount;
    /**
     * 密码
     */
    @JsonProperty("Password")
    private String psw;
    /**
     * 手机号
     */
    @JsonProperty("CellPhone")
    private String cellPhone;
    /**
     * 手机验证码方式
     */
    @JsonProperty("AccountType")
    private int accountType;
    /**
     * 验证码
     */
    @JsonProperty("ValidCode")
    private String validCode;


    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    /**
     * Stores all five values without checks, and userAccount and cellPhone are filled
     * independently. validCode is a string here, whereas BindCellPhoneParamEntity sends its code
     * as an int.
     */
    public RqRegistAccountParamEntity(String userAccount, String psw, String cellPhone, int accountType,
                                      String validCode) {
        this.userAccount = userAccount;
        this.psw = psw;
        this.cellPhone = cellPhone;
        this.accountType = accountType;
        this.validCode = validCode;
    }
}
