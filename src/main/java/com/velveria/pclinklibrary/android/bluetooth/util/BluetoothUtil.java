/*
 * Looks up a device among the adapter's bonded set by its address. A device that was never paired
 * is not found, even if it is nearby.
 */
package com.velveria.pclinklibrary.android.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * Bluetooth helpers.
 */
public class BluetoothUtil
{
	/**
	 * Finds a paired (bonded) device by its address, ignoring case.
	 * @return the device, or null if there is no adapter, no address or no paired device with it
	 */
	public static BluetoothDevice getPairedDevice(String address)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null)
		{
			return null;
		}
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		if (bondedDevices == null)
		{
			return null;
		}
		for (BluetoothDevice device : bondedDevices)
		{
			// Case is ignored, so a stored address in another case still matches. The first match
			// wins.
			if (address.equalsIgnoreCase(device.getAddress()))
			{
				return device;
			}
		}
		return null;
	}
}
