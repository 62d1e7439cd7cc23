/*
 * Weight scale that reads two 0x26 parts per record and parses them with the numeric user byte
 * instead of the User enum.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.List;

/**
 * Weight scale: every record is a WeightScaleRecord, read in two parts.
 */
public class GeneralWeightScaleMeter extends AbstractMeter {

	public GeneralWeightScaleMeter(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}

	/**
	 * Body values and body composition come in two parts.
	 */
	@Override
	protected int getRecordValuePartCount() {
		// Makes getStorageDataRecord send 0x26 for parts 0 and 1, so createRecord receives three
		// replies.
		return 2;
	}

	@Override
	protected AbstractRecord createRecord(List<int[]> rawRxCmdList, int recordType, User user) {
		// Unlike the other meters, this passes the user byte rather than the User. A single-user
		// scale therefore gets 0 whatever user was requested.
		return MeterCmdService.parseWeightScaleRecord(rawRxCmdList, getUserCode(user));
	}
}
