/*
 * Holds the blood pressure records of a response as a list, which Jackson fills from the JSON key
 * "Data" instead of the field name.
 */
package com.braredor.hps.entity.response;

import com.braredor.hps.entity.BloodPressureEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RltBloodPressureListEntity  extends  ResultBaseEntity {

	@JsonProperty("Data")
	private List<BloodPressureEntity> list;

	public List<BloodPressureEntity> getList() {
		return list;
	}

	public void setList(List<BloodPressureEntity> list) {
		this.list = list;
	}

	

}
