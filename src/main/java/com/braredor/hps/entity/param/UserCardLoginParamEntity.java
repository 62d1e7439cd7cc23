/*
 * Builds a card login request: the card number, cell phone and verification code, plus the
 * inherited identity fields. The Way key is fixed to 1, which the field comment says means card
 * login, and it has no setter. UserQRLoginParamEntity sends 0 instead, for QR login.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserCardLoginParamEntity extends RqBaseParamEntity {

    /**
     * 保存卡号
     */
    @JsonProperty("CardNo")
    private String cardNo;
    /**
     * 手机号
     */
    @JsonProperty("CellPhone")
    private String cellPhone;
    /**
     * 登录方式以0为二维码，1为卡号
     */
    @JsonProperty("Way")
    private int loginWay;
    /**
     * 验证码
     */
    @JsonProperty("VCode")
    private String vCode;

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    /**
     * The mobilePhone argument is stored as cellPhone and sent under the CellPhone key.
     */
    public UserCardLoginParamEntity(String cardNo, String mobilePhone, String vCode) {
        this.cardNo = cardNo;
        this.cellPhone = mobilePhone;
        loginWay = 1;
        this.vCode = vCode;
    }
}
