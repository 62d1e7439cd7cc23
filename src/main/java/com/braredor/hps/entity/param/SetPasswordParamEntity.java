/*
 * Carries a password change in one of two forms, chosen by the constructor used: password only, or
 * password confirmed by a cell phone and verification code. IsValid records which form was used.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 修改密码接口 传参
 */
public class SetPasswordParamEntity extends RqBaseParamEntity {

    @JsonProperty("Pwd")
    private String Pwd;
    @JsonProperty("IsValid")
    private int isValid;
    @JsonProperty("CellPhone")
    private String cellPhone;
    @JsonProperty("ValidCode")
    private String validCode;

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    /**
     * Password-only form: IsValid is 0, and the phone and code are sent as empty strings, not
     * null.
     */
    public SetPasswordParamEntity(String psw) {
        Pwd = psw;
        isValid = 0;
        cellPhone = "";
        validCode = "";
    }

    /**
     * Verified form: IsValid is 1, and the given phone and code are sent with the password.
     */
    public SetPasswordParamEntity(String psw, String cellPhone, String validCode) {
        Pwd = psw;
        isValid = 1;
        this.cellPhone = cellPhone;
        this.validCode = validCode;
    }
}
