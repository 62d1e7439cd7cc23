/*
 * Uploads one blood oxygen reading under key s1, written by Object2StringSerializer rather than by
 * Jackson's default bean serialization. It sits next to the userId, clientGuid, session and
 * devType held by UploadMeasurementDataParamEntity.
 */
package com.braredor.hps.entity.param;

import com.braredor.hps.common.Object2StringSerializer;
import com.braredor.hps.entity.BloodOxygenEntity;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UploadBloodOxygenParamEntity extends UploadMeasurementDataParamEntity {

    @JsonProperty("s1")
    @JsonSerialize(using = Object2StringSerializer.class)
    private BloodOxygenEntity oxygen;


    public BloodOxygenEntity getOxygen() {
        return oxygen;
    }

    public void setOxygen(BloodOxygenEntity oxygen) {
        this.oxygen = oxygen;
    }

    /**
     * The reading is stored as given; a null reading is not rejected here.
     */
    public UploadBloodOxygenParamEntity(String userId, String clientGuid, String session, String devType, BloodOxygenEntity oxygen) {
        super(userId, clientGuid, session, devType);
        this.oxygen = oxygen;
    }
}
