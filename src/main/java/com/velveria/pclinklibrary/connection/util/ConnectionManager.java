/*
 * Builds an AndroidBluetoothConnection on the phone's default Bluetooth adapter, and refuses when
 * there is none.
 */
package com.velveria.pclinklibrary.connection.util;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;

/**
 * Creates connections to meters.
 */
public class ConnectionManager
{
	/**
	 * Creates a Bluetooth connection on the default adapter.
	 * @param handler receives the state changes as what 1, arg1 the new state
	 * @throws NotConnectSerialPortException if the device has no Bluetooth adapter
	 */
	public static AndroidBluetoothConnection createAndroidBluetoothConnection(Handler handler)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth. Failing here keeps a null
		// adapter out of the connection, whose listen would otherwise fail later.
		if (adapter == null)
		{
			throw new NotConnectSerialPortException();
		}
		return new AndroidBluetoothConnection(adapter, handler);
	}
}
