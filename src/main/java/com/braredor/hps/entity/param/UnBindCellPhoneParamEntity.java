/*
 * Holds an unbind-cell-phone request: the phone number and the verification code, plus the
 * identity fields that RqBaseParamEntity copies from ApplicationData.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * UnBindCellPhone 接口传参
 */
public class UnBindCellPhoneParamEntity extends RqBaseParamEntity {

    /**
     * 手机号
     */
    @JsonProperty("CellPhone")
    private String cellPhone;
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

    public int getValidCode() {
        return validCode;
    }

    public void setValidCode(int validCode) {
        this.validCode = validCode;
    }

    /**
     * The code is an int, so it goes out as a JSON number, the same as in
     * BindCellPhoneParamEntity.
     */
    public UnBindCellPhoneParamEntity(String cellPhone, int validCode) {
        this.cellPhone = cellPhone;
        this.validCode = validCode;
    }
}
