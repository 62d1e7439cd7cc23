/*
 * Uploads one body temperature reading under key s1 through Object2StringSerializer. It is sent
 * with the identity, session and device fields of UploadMeasurementDataParamEntity.
 */
package com.braredor.hps.entity.param;

import com.braredor.hps.common.Object2StringSerializer;
import com.braredor.hps.entity.BodyTemperatureEntity;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UploadBodyTemperatureParamEntity extends UploadMeasurementDataParamEntity {

    @JsonProperty("s1")
    @JsonSerialize(using = Object2StringSerializer.class)
    private BodyTemperatureEntity bt;

    public BodyTemperatureEntity getBt() {
        return bt;
    }

    public void setBt(BodyTemperatureEntity bt) {
        this.bt = bt;
    }

    /**
     * Sets the parent fields first and then the reading; none of the five values is validated.
     */
    public UploadBodyTemperatureParamEntity(String userId, String clientGuid, String session, String devType, BodyTemperatureEntity bt) {
        super(userId, clientGuid, session, devType);
        this.bt = bt;
    }
}
