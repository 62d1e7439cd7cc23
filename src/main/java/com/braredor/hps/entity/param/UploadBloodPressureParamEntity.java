/*
 * Uploads one blood pressure reading under key s1, the same key the glucose, oxygen, BMI and
 * temperature upload classes use. Object2StringSerializer writes it instead of Jackson's default
 * bean serialization.
 */
package com.braredor.hps.entity.param;

import com.braredor.hps.common.Object2StringSerializer;
import com.braredor.hps.entity.BloodPressureEntity;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UploadBloodPressureParamEntity extends UploadMeasurementDataParamEntity {

    @JsonProperty("s1")
    @JsonSerialize(using = Object2StringSerializer.class)
    private BloodPressureEntity pressure;

    public BloodPressureEntity getPressure() {
        return pressure;
    }

    public void setPressure(BloodPressureEntity pressure) {
        this.pressure = pressure;
    }

    /**
     * The user id, client GUID, session and device type are handled by the parent constructor
     * before the reading is stored.
     */
    public UploadBloodPressureParamEntity(String userId, String clientGuid, String session, String devType, BloodPressureEntity pressure) {
        super(userId, clientGuid, session, devType);
        this.pressure = pressure;
    }
}
