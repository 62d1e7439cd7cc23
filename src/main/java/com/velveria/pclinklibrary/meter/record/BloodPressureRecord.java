/*
 * Holds one blood pressure reading as private fields filled by one of two constructors and read
 * back through getters, with the raw received command list kept by AbstractRecord. The
 * constructors differ in which values the caller supplies: the first takes the arrhy, transmitted
 * and eve flags and fixes the user number, while the second takes a user number and fixes those
 * three flags instead.
 */
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.IHB;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;

import java.util.Date;
import java.util.List;

public class BloodPressureRecord extends AbstractRecord {
	private Date mMeasureTime;
	private User mUser;
	private int mSystolicValue;
	private int mDiastolicValue;
	private int mMapValue;
	private int mPulseValue;
	private boolean mArrhy;
	private IHB mIHB;
	private boolean mTransmitted;
	private boolean mAvg;
	private boolean mEve;
	private User mUserNum;

	public BloodPressureRecord(List<int[]> rawRxCmdList, Date measureTime,
			User user, int systolicValue, int diastolicValue, int mapValue,
			int pulseValue, boolean arrhy, boolean transmitted, boolean avg,
			boolean eve, IHB ihb) {
		super(rawRxCmdList);
		this.mMeasureTime = measureTime;
		this.mUser = user;
		this.mSystolicValue = systolicValue;
		this.mDiastolicValue = diastolicValue;
		this.mMapValue = mapValue;
		this.mPulseValue = pulseValue;
		this.mArrhy = arrhy;
		this.mTransmitted = transmitted;
		this.mAvg = avg;
		this.mEve = eve;
		this.mIHB = ihb;
		// With this constructor getUserNum always returns User1, whatever value is passed as user.
		mUserNum = User.User1;
	}
	
	public BloodPressureRecord(List<int[]> rawRxCmdList, Date measureTime,
			User user, int systolicValue, int diastolicValue, int mapValue,
			int pulseValue, boolean avg, IHB ihb, User userNum) {
		super(rawRxCmdList);
		this.mMeasureTime = measureTime;
		this.mUser = user;
		this.mSystolicValue = systolicValue;
		this.mDiastolicValue = diastolicValue;
		this.mMapValue = mapValue;
		this.mPulseValue = pulseValue;
		// This constructor sets arrhy to true and transmitted and eve to false, so isArrhy,
		// isTransmitted and isEve give those values for every record built this way.
		this.mArrhy = true;
		this.mTransmitted = false;
		this.mAvg = avg;
		this.mEve = false;
		this.mIHB = ihb;
		mUserNum = userNum;
	}

	public int getDiastolicValue() {
		return mDiastolicValue;
	}

	public int getMapValue() {
		return mMapValue;
	}

	public Date getMeasureTime() {
		return mMeasureTime;
	}

	public int getPulseValue() {
		return mPulseValue;
	}

	public int getSystolicValue() {
		return mSystolicValue;
	}

	public User getUser() {
		return mUser;
	}

	public boolean isArrhy() {
		return mArrhy;
	}

	public IHB getIHB() {
		return mIHB;
	}

	public boolean isAvg() {
		return mAvg;
	}

	public boolean isEve() {
		return mEve;
	}

	public boolean isTransmitted() {
		return mTransmitted;
	}
	
	public User getUserNum() {
		return mUserNum;
	}
}
