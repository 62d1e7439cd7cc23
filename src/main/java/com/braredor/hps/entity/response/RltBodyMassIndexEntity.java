/*
 * Holds the body mass index records of a response as a list, which Jackson fills from the JSON key
 * "Data" instead of the field name.
 */
package com.braredor.hps.entity.response;

import com.braredor.hps.entity.BodyMassIndexEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RltBodyMassIndexEntity  extends  ResultBaseEntity {

	@JsonProperty("Data")
	private List<BodyMassIndexEntity> list;

	public List<BodyMassIndexEntity> getList() {
		return list;
	}

	public void setList(List<BodyMassIndexEntity> list) {
		this.list = list;
	}

}
