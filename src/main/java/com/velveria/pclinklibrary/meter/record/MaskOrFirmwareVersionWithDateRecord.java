/*
 * Holds the mask version byte taken from value [2] of a 0x29 reply, with that single frame as its
 * raw command list.
 */
package com.velveria.pclinklibrary.meter.record;

import java.util.List;

/**
 * The mask (firmware) version of a meter, from its reply to Tx cmd 0x29. The firmware date that
 * the reply also carries stays in the raw command only.
 */
public class MaskOrFirmwareVersionWithDateRecord extends AbstractRecord {
	private int mMaskVersion;

	public MaskOrFirmwareVersionWithDateRecord(List<int[]> rawRxCmdList,
			int maskVersion) {
		super(rawRxCmdList);
		this.mMaskVersion = maskVersion;
	}

	public int getMaskVersion() {
		return mMaskVersion;
	}
}
