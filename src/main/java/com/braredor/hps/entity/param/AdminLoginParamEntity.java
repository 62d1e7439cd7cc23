/*
 * Carries an admin login request: a user id, password, client GUID and admin flag, written to JSON
 * under the keys userId, pwd, clientGuid and bAdmin. It does not extend RqBaseParamEntity, so
 * nothing is read from ApplicationData and the caller supplies every value.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

public class AdminLoginParamEntity {

    @JsonProperty("userId")
    private String userId;
    @JsonProperty("pwd")
    private String pwd;
    @JsonProperty("clientGuid")
    private String clientGuid;
    @JsonProperty("bAdmin")
    private boolean isAdmin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getClientGuid() {
        return clientGuid;
    }

    public void setClientGuid(String clientGuid) {
        this.clientGuid = clientGuid;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * This is the only constructor, so every field is set when the object is created and no
     * default applies.
     */
    public AdminLoginParamEntity(String userId, String pwd, String clientGuid, boolean isAdmin){
        this.userId = userId;
        this.pwd = pwd;
        this.clientGuid = clientGuid;
        this.isAdmin = isAdmin;
    }

}
