/*
 * Holds the body temperature records of a response as a list, which Jackson fills from the JSON
 * key "Data" instead of the field name.
 */
package com.braredor.hps.entity.response;

import com.braredor.hps.entity.BodyTemperatureEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RltBodyTemperatureListEntity  extends  ResultBaseEntity {

	@JsonProperty("Data")
	private List<BodyTemperatureEntity> list;
	
	

	public List<BodyTemperatureEntity> getList() {
		return list;
	}

	public void setList(List<BodyTemperatureEntity> list) {
		this.list = list;
	}

}
