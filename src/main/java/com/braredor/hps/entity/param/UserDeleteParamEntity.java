/*
 * Asks to delete one child account, sending its id as the int ChildUserID, together with the
 * identity fields from RqBaseParamEntity.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserDeleteParamEntity extends RqBaseParamEntity {

    /**
     * 要删除的子账号ID
     */
    @JsonProperty("ChildUserID")
    private int childUserId;

    public int getChildUserId() {
        return childUserId;
    }

    public void setChildUserId(int childUserId) {
        this.childUserId = childUserId;
    }

    public UserDeleteParamEntity(int childUserId) {
        this.childUserId = childUserId;
    }
}
