/*
 * Uploads one blood glucose reading with the identity and device fields of
 * UploadMeasurementDataParamEntity. The reading goes under key s1 and is written by
 * Object2StringSerializer rather than by Jackson's default bean serialization.
 */
package com.braredor.hps.entity.param;

import com.braredor.hps.common.Object2StringSerializer;
import com.braredor.hps.entity.BloodGlucoseEntity;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UploadBloodGlucoseParamEntity extends UploadMeasurementDataParamEntity {

    @JsonProperty("s1")
    @JsonSerialize(using = Object2StringSerializer.class)
    private BloodGlucoseEntity glucose;

    public BloodGlucoseEntity getGlucose() {
        return glucose;
    }

    public void setGlucose(BloodGlucoseEntity glucose) {
        this.glucose = glucose;
    }

    /**
     * The first four arguments go to the parent unchanged; the reading is stored without a null
     * check.
     */
    public UploadBloodGlucoseParamEntity(String userId, String clientGuid, String session, String devType, BloodGlucoseEntity glucose) {
        super(userId, clientGuid, session, devType);
        this.glucose = glucose;
    }
}
