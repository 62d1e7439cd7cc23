/*
 * Carries the session string that LoginDao.loginAdmin expects as its reply, read from the JSON key
 * Session into the field seesiion. Status fields come from ResultBaseEntity.
 */
package com.braredor.hps.entity;

import com.braredor.hps.entity.response.ResultBaseEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * ClassName: SessionEntity
 * 非业务返回的实体
 * <p/>
 */
public class SessionEntity extends ResultBaseEntity {
        @JsonProperty(value = "Session")
        private String seesiion;
        public String getSeesiion() {
                return seesiion;
        }

        public void setSeesiion(String seesiion) {
                this.seesiion = seesiion;
        }
}
