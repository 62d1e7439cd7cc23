/*
 * Holds what a model query returned: the project code text and whether the meter is single- or
 * multi-user, next to the raw reply frames kept by AbstractRecord.
 * MeterCmdService.parseDeviceModel fills it from one reply frame.
 */
package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;

import java.util.List;

/**
 * The model of a connected meter, from its reply to Tx cmd 0x24 (or 0x22 asking for the project
 * code). Fields are set only in the constructor.
 */
public class DeviceModelRecord extends AbstractRecord {
	private String mProjectCode;
	private MeterUsers mMeterUsers;

	/**
	 * @param projectCode the digits that follow "TD" in the model name, e.g. "4283"; "00" when
	 *            the meter did not report its model
	 */
	public DeviceModelRecord(List<int[]> rawRxCmdList, String projectCode,
			MeterUsers meterUsers) {
		super(rawRxCmdList);
		this.mProjectCode = projectCode;
		this.mMeterUsers = meterUsers;
	}

	public String getProjectCode() {
		return mProjectCode;
	}

	public MeterUsers getUser() {
		return mMeterUsers;
	}
}
