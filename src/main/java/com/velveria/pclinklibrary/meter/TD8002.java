/*
 * Pulse oximeter class that takes its timing from the caller and overrides only record creation.
 * Whatever record type the 0x25 reply reports, createRecord parses the frames as SpO2, so the list
 * must hold the 0x25 reply followed by the part 0 reply to 0x26.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.List;

/**
 * Pulse oximeter model TD8002: every record is an SpO2Record.
 */
public class TD8002 extends AbstractMeter {

	public TD8002(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}

	@Override
	protected AbstractRecord createRecord(List<int[]> rawRxCmdList, int recordType, User user) {
		return MeterCmdService.parseSpO2Record(rawRxCmdList);
	}
}
