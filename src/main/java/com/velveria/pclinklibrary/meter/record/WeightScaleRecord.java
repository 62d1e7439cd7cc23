/*
 * Holds one weight scale reading: the constructor stores the measure time, code, gender, height,
 * weight, age, bmi, bmr and bf passed to it, and getters return them with no setters. Unlike the
 * other record types shown, it has no user field or transmitted flag.
 */
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.GenderType;

import java.util.Date;
import java.util.List;

public class WeightScaleRecord extends AbstractRecord {
	private Date mMeasureTime;
	private int mCode;
	private GenderType mGender;
	private int mHeight;
	private double mWeight;
	private int mAge;
	private double mBmi;
	private int mBmr;
	private double mBf;

	public WeightScaleRecord(List<int[]> rawRxCmdList, Date measureTime,
			int code, GenderType gender, int height, double weight, int age,
			double bmi, int bmr, double bf) {
		super(rawRxCmdList);
		this.mMeasureTime = measureTime;
		this.mCode = code;
		this.mGender = gender;
		this.mHeight = height;
		this.mWeight = weight;
		this.mAge = age;
		// The bmi, bmr and bf values are taken as given and are not computed from height, weight
		// or age here.
		this.mBmi = bmi;
		this.mBmr = bmr;
		this.mBf = bf;
	}

	public int getAge() {
		return mAge;
	}

	public double getBf() {
		return mBf;
	}

	public double getBmi() {
		return mBmi;
	}

	public int getBmr() {
		return mBmr;
	}

	public int getCode() {
		return mCode;
	}

	public GenderType getGender() {
		return mGender;
	}

	public int getHeight() {
		return mHeight;
	}

	public Date getMeasureTime() {
		return mMeasureTime;
	}

	public double getWeight() {
		return mWeight;
	}
}
