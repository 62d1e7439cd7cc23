/*
 * Parses every record as SpO2 regardless of recordType or user, as TD8002 does, but with fixed
 * timing: the constructor passes 50, 100, 5000 and 3 as byte delay, command delay, receive timeout
 * and retries.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.List;

/**
 * Pulse oximeter models TD8201 and TD8255: every record is an SpO2Record. Uses the default
 * timing: 50 ms per byte, 100 ms per command, 5000 ms receive timeout, 3 retries.
 */
public class TD8201 extends AbstractMeter {

	public TD8201(AbstractConnection connection, MeterUsers meterUsers) {
		super(connection, meterUsers, 50, 100, 5000, 3);
	}

	@Override
	protected AbstractRecord createRecord(List<int[]> rawRxCmdList, int recordType, User user) {
		return MeterCmdService.parseSpO2Record(rawRxCmdList);
	}
}
