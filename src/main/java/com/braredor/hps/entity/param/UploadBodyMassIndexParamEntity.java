/*
 * Uploads one body mass index record under key s1, serialized with Object2StringSerializer. It is
 * sent together with the userId, clientGuid, session and devType held by
 * UploadMeasurementDataParamEntity.
 */
package com.braredor.hps.entity.param;

import com.braredor.hps.common.Object2StringSerializer;
import com.braredor.hps.entity.BodyMassIndexEntity;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class UploadBodyMassIndexParamEntity extends UploadMeasurementDataParamEntity {

    @JsonProperty("s1")
    @JsonSerialize(using = Object2StringSerializer.class)
    private BodyMassIndexEntity bmi;

    public BodyMassIndexEntity getBmi() {
        return bmi;
    }

    public void setBmi(BodyMassIndexEntity bmi) {
        this.bmi = bmi;
    }

    /**
     * All five arguments are stored as given, with no check for null or empty values.
     */
    public UploadBodyMassIndexParamEntity(String userId, String clientGuid, String session, String devType, BodyMassIndexEntity bmi) {
        super(userId, clientGuid, session, devType);
        this.bmi = bmi;
    }
}
