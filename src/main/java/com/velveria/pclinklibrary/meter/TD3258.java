/*
 * Model-named type with no behavior of its own: reading and glucose-or-pressure parsing come
 * unchanged from GeneralBgmAndBpmMeter.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;

/**
 * Model TD3258, a glucose and pressure meter; records as GeneralBgmAndBpmMeter.
 */
public class TD3258 extends GeneralBgmAndBpmMeter {

	public TD3258(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		// Timing values pass through to AbstractMeter, which applies them to the connection.
		super(connection, meterUsers, txOneByteDelayInMillis, txCommandDelayInMillis,
				rxTimeoutInMillis, retryTimes);
	}
}
