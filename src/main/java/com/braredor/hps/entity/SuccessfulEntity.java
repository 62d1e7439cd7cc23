/*
 * Marks an operation as successful. Both constructors set successful to true, the second also
 * stores a code and message, and the add measurement calls use this class as their reply type.
 */
package com.braredor.hps.entity;

import com.braredor.hps.entity.response.ResultBaseEntity;

/**
 * ClassName: SuccessfulEntity
 * 操作成功的结果实体
 * <p/>
 */
public class SuccessfulEntity extends ResultBaseEntity {
        public SuccessfulEntity(){
                super.setSuccessful(true);
        }
        public SuccessfulEntity(int code, String msg) {
                setCodeStatus(code);
                setMessage(msg);
                setSuccessful(true);
        }
}
