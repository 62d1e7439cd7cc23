/*
 * Holds the blood oxygen records of a response as a list, which Jackson fills from the JSON key
 * "Data" instead of the field name.
 */
package com.braredor.hps.entity.response;

import com.braredor.hps.entity.BloodOxygenEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RltBloodOxygenListEntity  extends  ResultBaseEntity{
	
	@JsonProperty("Data")
	private List<BloodOxygenEntity> list;

	public List<BloodOxygenEntity> getList() {
		return list;
	}

	public void setList(List<BloodOxygenEntity> list) {
		this.list = list;
	}

	

}
