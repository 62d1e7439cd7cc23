/*
 * Builds a failed result by setting the given status code and message on the inherited
 * ResultBaseEntity fields and marking it unsuccessful.
 */
package com.braredor.hps.entity;

import com.braredor.hps.entity.response.ResultBaseEntity;

public class FailedEntity extends ResultBaseEntity {
        public FailedEntity(int codeStatus, String msg) {
                super.setCodeStatus(codeStatus);
                super.setMessage(msg);
                super.setSuccessful(false);
        }
}
