/*
 * Meter whose records are all parsed as pressure: recordType is ignored, and reads use
 * AbstractMeter's default of one 0x26 part.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.List;

/**
 * Blood pressure meter: every record is a BloodPressureRecord.
 */
public class GeneralBpmMeter extends AbstractMeter {

	public GeneralBpmMeter(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}

	@Override
	protected AbstractRecord createRecord(List<int[]> rawRxCmdList, int recordType, User user) {
		// The User is passed on unchanged, so on a single-user meter the record names the
		// requested User, even though user byte 0 was sent.
		return MeterCmdService.parseBloodPressureRecord(rawRxCmdList, user);
	}
}
