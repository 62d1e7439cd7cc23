/*
 * Holds the body of a bind-cell-phone request: the phone number, the verification method and the
 * code. The parent constructor adds the user id, client GUID, client type and version, which it
 * copies from ApplicationData.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * BindCellPhone 接口传参
 */
public class BindCellPhoneParamEntity extends RqBaseParamEntity {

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
    private int validCode;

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

    public int getValidCode() {
        return validCode;
    }

    public void setValidCode(int validCode) {
        this.validCode = validCode;
    }

    /**
     * The implicit super() call runs first, so the shared fields take ApplicationData's values at
     * this moment. validCode is an int and goes out as a JSON number.
     */
    public BindCellPhoneParamEntity(String cellPhone, int accountType, int validCode) {
        this.cellPhone = cellPhone;
        this.accountType = accountType;
        this.validCode = validCode;
    }
}
