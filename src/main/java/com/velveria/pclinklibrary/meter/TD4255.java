/*
 * Model-named type with no behavior of its own: reading and glucose parsing come unchanged from
 * GeneralBgmMeter.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;

/**
 * Glucose meter model TD4255; records as GeneralBgmMeter.
 */
public class TD4255 extends GeneralBgmMeter {

	public TD4255(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		// Timing values pass through to AbstractMeter, which applies them to the connection.
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}
}
