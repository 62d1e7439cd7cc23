/*
 * Picks a parser for each record. The record type from the 0x25 reply selects pressure parsing,
 * and every other type, known or not, gets glucose parsing. Reads use AbstractMeter's single 0x26
 * part.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.List;

/**
 * Meter that stores both glucose and pressure readings; the record type reported with each
 * record decides which kind is returned.
 */
public class GeneralBgmAndBpmMeter extends AbstractMeter {

	public GeneralBgmAndBpmMeter(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}

	@Override
	protected AbstractRecord createRecord(List<int[]> rawRxCmdList, int recordType, User user) {
		// Only an exact match on RECORD_TYPE_BLOOD_PRESSURE selects pressure, so a record type
		// this code does not know is parsed as glucose.
		if (recordType == MeterCmdService.RECORD_TYPE_BLOOD_PRESSURE) {
			return MeterCmdService.parseBloodPressureRecord(rawRxCmdList, user);
		}
		return MeterCmdService.parseBloodGlucoseRecord(rawRxCmdList, user);
	}
}
