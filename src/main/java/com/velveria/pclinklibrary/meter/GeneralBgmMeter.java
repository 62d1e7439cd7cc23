/*
 * Meter whose records are all parsed as glucose: recordType is ignored, and reads use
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
 * Blood glucose meter: every record is a BloodGlucoseRecord.
 */
public class GeneralBgmMeter extends AbstractMeter {

	public GeneralBgmMeter(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}

	@Override
	protected AbstractRecord createRecord(List<int[]> rawRxCmdList, int recordType, User user) {
		// The User is passed on unchanged, so on a single-user meter the record names the User the
		// caller asked for, even though user byte 0 was sent.
		return MeterCmdService.parseBloodGlucoseRecord(rawRxCmdList, user);
	}
}
