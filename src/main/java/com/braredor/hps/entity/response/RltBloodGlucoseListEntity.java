/*
 * Holds the blood glucose records of a response as a list, which Jackson fills from the JSON key
 * "Data" instead of the field name.
 */
package com.braredor.hps.entity.response;

import com.braredor.hps.entity.BloodGlucoseEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RltBloodGlucoseListEntity  extends  ResultBaseEntity {

	@JsonProperty("Data")
	private List<BloodGlucoseEntity> list;

	public List<BloodGlucoseEntity> getList() {
		return list;
	}

	public void setList(List<BloodGlucoseEntity> list) {
		this.list = list;
	}

	
}
