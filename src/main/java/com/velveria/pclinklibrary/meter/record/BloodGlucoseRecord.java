/*
 * Holds one blood glucose reading: the constructor copies each parsed value into a private field
 * once, and the getters return them unchanged, with no setters to alter them later. The raw
 * received command list goes to AbstractRecord, whose helpers turn it into comma-separated text on
 * request.
 */
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.BloodGlucoseType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;

import java.util.Date;
import java.util.List;

public class BloodGlucoseRecord extends AbstractRecord {
	private Date mMeasureTime;
	private User mUser;
	private boolean mTransmitted;
	private int mGlucoseValue;
	private int mCodeNo;
	private BloodGlucoseType mType;
	private int mAmbientValue;

	public BloodGlucoseRecord(List<int[]> rawRxCmdList, Date measureTime,
			User user, boolean transmitted, int glucoseValue, int codeNo,
			BloodGlucoseType type, int ambientValue) {
		// AbstractRecord keeps only the reference to the caller's list, so later changes to that
		// list also show in getRawRxCmdList and its string forms.
		super(rawRxCmdList);
		this.mMeasureTime = measureTime;
		this.mUser = user;
		this.mTransmitted = transmitted;
		this.mGlucoseValue = glucoseValue;
		this.mCodeNo = codeNo;
		this.mType = type;
		this.mAmbientValue = ambientValue;
	}

	public int getAmbientValue() {
		return mAmbientValue;
	}

	public int getCodeNo() {
		return mCodeNo;
	}

	public int getGlucoseValue() {
		return mGlucoseValue;
	}

	public Date getMeasureTime() {
		return mMeasureTime;
	}

	public BloodGlucoseType getType() {
		return mType;
	}

	public User getUser() {
		return mUser;
	}

	public boolean isTransmitted() {
		return mTransmitted;
	}
}
