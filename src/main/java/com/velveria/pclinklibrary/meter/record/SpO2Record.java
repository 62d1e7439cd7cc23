/*
 * Carries SpO2 percent, pulse and measure time; MeterCmdService builds it either from a stored
 * record, using the time in the 0x25 reply, or from a 0x49 reply, using the time of parsing.
 */
package com.velveria.pclinklibrary.meter.record;

import java.util.Date;
import java.util.List;

/**
 * An oxygen saturation reading with its raw commands. Fields are set only in the constructor. A
 * meter with no reading reports zero for both values.
 */
public class SpO2Record extends AbstractRecord {
	private Date mMeasureTime;
	private int mSpO2;
	private int mPulse;

	/**
	 * @param spO2 saturation in percent
	 * @param pulse pulse rate in beats per minute
	 */
	public SpO2Record(List<int[]> rawRxCmdList, Date measureTime, int spO2,
			int pulse) {
		super(rawRxCmdList);
		this.mMeasureTime = measureTime;
		this.mSpO2 = spO2;
		this.mPulse = pulse;
	}

	public Date getMeasureTime() {
		return mMeasureTime;
	}

	public int getPulse() {
		return mPulse;
	}

	public int getSpO2() {
		return mSpO2;
	}
}
