/*
 * Glucose meter class that adds nothing to GeneralBgmMeter: its constructor passes the connection,
 * user mode and timing values straight through, so all command handling and record parsing are
 * inherited.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;

/**
 * Glucose meter models TD4283, TD4282, TD4127, TD4240 and TD4230; records as GeneralBgmMeter.
 */
public class TD4283 extends GeneralBgmMeter {

	public TD4283(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}
}
