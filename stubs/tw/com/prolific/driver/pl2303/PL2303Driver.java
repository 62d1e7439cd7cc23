/*
 * Stand-in for the Prolific PL2303 USB-serial driver (not available here). Only the members the
 * app calls. Instead of a USB adapter it carries bytes to and from a StandInMeter: the caller
 * plugs a meter in with PL2303Driver.attach(meter) before a PL2303Connection is created, and
 * unplugs it with detach(). Without an attached meter, enumerate() finds no adapter.
 */
package tw.com.prolific.driver.pl2303;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.velveria.pclinklibrary.stub.ByteQueue;
import com.velveria.pclinklibrary.stub.StandInMeter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PL2303Driver {

	public enum BaudRate {
		B9600, B19200, B115200
	}

	// The plugged-in meter and the host ends of its line
	private static StandInMeter sAttachedMeter;
	private static InputStream sFromDevice;
	private static OutputStream sToDevice;

	private InputStream mFromDevice;
	private OutputStream mToDevice;
	private boolean mConnected;
	private BaudRate mBaudRate;

	/**
	 * Plugs a meter in: it starts serving on a new line, which the next enumerate() opens.
	 */
	public static synchronized void attach(StandInMeter meter) {
		detach();
		ByteQueue toDevice = new ByteQueue();
		ByteQueue fromDevice = new ByteQueue();
		meter.start(toDevice.getInputStream(), fromDevice.getOutputStream());
		sAttachedMeter = meter;
		sFromDevice = fromDevice.getInputStream();
		sToDevice = toDevice.getOutputStream();
	}

	/**
	 * Unplugs the meter and stops it.
	 */
	public static synchronized void detach() {
		if (sAttachedMeter != null) {
			sAttachedMeter.stop();
		}
		sAttachedMeter = null;
		sFromDevice = null;
		sToDevice = null;
	}

	/**
	 * Ignores all its arguments, unlike the Prolific driver, which keeps the UsbManager and
	 * context to find the adapter and ask for USB permission.
	 */
	public PL2303Driver(UsbManager manager, Context context, String actionUsbPermission) {
	}

	/**
	 * Opens the attached meter's line.
	 * @return false when no meter is attached
	 */
	public boolean enumerate() {
		synchronized (PL2303Driver.class) {
			if (sFromDevice == null) {
				return false;
			}
			mFromDevice = sFromDevice;
			mToDevice = sToDevice;
		}
		synchronized (this) {
			mConnected = true;
		}
		return true;
	}

	public synchronized boolean isConnected() {
		return mConnected;
	}

	/**
	 * @return 0 when set, -1 when not connected
	 */
	public synchronized int InitByBaudRate(BaudRate baudRate) {
		if (!mConnected) {
			return -1;
		}
		mBaudRate = baudRate;
		return 0;
	}

	/**
	 * Copies the bytes that have arrived, without waiting for more than a moment.
	 * @return the number of bytes copied, 0 when none arrived, -1 when not connected
	 */
	public int read(byte[] buffer) {
		InputStream in;
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			in = mFromDevice;
		}
		try {
			if (in.available() <= 0) {
				Thread.sleep(1);
				if (in.available() <= 0) {
					return 0;
				}
			}
			return in.read(buffer, 0, Math.min(buffer.length, in.available()));
		} catch (IOException e) {
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
	}

	/**
	 * @return the number of bytes written, -1 when not connected
	 */
	public int write(byte[] buffer) {
		OutputStream out;
		synchronized (this) {
			if (!mConnected) {
				return -1;
			}
			out = mToDevice;
		}
		try {
			out.write(buffer);
			out.flush();
			return buffer.length;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Closes the port; the attached meter stays plugged in.
	 */
	public synchronized void end() {
		mConnected = false;
		mFromDevice = null;
		mToDevice = null;
	}
}
