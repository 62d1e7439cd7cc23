/*
 * A distinct type only: reading, part count and parsing all come unchanged from GeneralBpmMeter.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;

/**
 * Blood pressure meter with mask version 3 firmware; its records have the same layout as
 * GeneralBpmMeter's.
 */
public class GeneralBpmMeter_V3 extends GeneralBpmMeter {

	public GeneralBpmMeter_V3(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		// All timing values pass straight to AbstractMeter, which applies them to the connection.
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}
}
