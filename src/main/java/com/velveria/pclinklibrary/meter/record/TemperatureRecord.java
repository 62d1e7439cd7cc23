/*
 * Holds one temperature reading, set once by the constructor and returned by getters, with no
 * setters to change it afterwards. Object and ambient temperatures are kept as doubles, so
 * fractional readings pass through as given. The raw received command list goes to AbstractRecord
 * for its string helpers.
 */
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.ObjectType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;

import java.util.Date;
import java.util.List;

public class TemperatureRecord extends AbstractRecord {
	private Date mMeasureTime;
	private User mUser;
	private ObjectType mObjectType;
	private boolean mTransmitted;
	private double mObjectTemperatureValue;
	private double mAmbientTemperatureValue;

	public TemperatureRecord(List<int[]> rawRxCmdList, Date measureTime,
			User user, ObjectType objectType, boolean transmitted,
			double objectTemperatureValue, double ambientTemperatureValue) {
		super(rawRxCmdList);
		this.mMeasureTime = measureTime;
		this.mUser = user;
		this.mObjectType = objectType;
		this.mTransmitted = transmitted;
		// Both temperatures are stored exactly as passed; no unit conversion or rounding happens
		// here.
		this.mObjectTemperatureValue = objectTemperatureValue;
		this.mAmbientTemperatureValue = ambientTemperatureValue;
	}

	public double getAmbientTemperatureValue() {
		return mAmbientTemperatureValue;
	}

	public Date getMeasureTime() {
		return mMeasureTime;
	}

	public double getObjectTemperatureValue() {
		return mObjectTemperatureValue;
	}

	public ObjectType getObjectType() {
		return mObjectType;
	}

	public User getUser() {
		return mUser;
	}

	public boolean isTransmitted() {
		return mTransmitted;
	}
}
