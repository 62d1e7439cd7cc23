/*
 * Stand-in for a physical meter (not available here): a device that answers the frame protocol
 * of MeterCmdService on a pair of streams, from the model (project code) and the one reading it
 * holds. It builds every reply from that state; frames with a wrong marker or checksum get no
 * reply, as on a noisy line.
 *
 * Project codes and the reading each model is read as: "4283" (or another 42xx/4xxx glucose
 * code) glucose, "3140"/"3128"/"3129"/"3132" pressure, "3258"/"3250"/"3252"/"3261"/"3280"
 * glucose or pressure, "1261" temperature, "8201"/"8255"/"8002" SpO2, "2551" weight.
 *
 * On a PL2303 adapter: PL2303Driver.attach(meter). On other streams, e.g. a Bluetooth socket
 * (ShadowBluetoothSocket): meter.start(socketOutputSink, socketInputFeeder).
 */
package com.velveria.pclinklibrary.stub;

import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandInMeter {

	private static final String TAG = "StandInMeter";
	private static final Logger LOG = Logger.getLogger(TAG);

	/** How long the serving thread sleeps when nothing has arrived */
	private static final int POLL_INTERVAL_IN_MILLIS = 2;

	private final int mProjectCodeHigh;
	private final int mProjectCodeLow;
	private int mMaskVersion = 1;

	// The reading; mRecordType is RECORD_TYPE_NONE when there is none (e.g. after clearing)
	private int mRecordType = MeterCmdService.RECORD_TYPE_NONE;
	private Date mMeasureTime = new Date();
	private int mSystolic;
	private int mDiastolic;
	private int mPulse;
	private int mGlucose;
	private int mSpO2;
	private int mObjectTemperatureTenths;
	private int mAmbientTemperatureTenths = 250;
	private int mWeightTenths;
	private int mHeight;
	private int mAge = 30;

	private Thread mThread;
	private volatile boolean mRunning;
	private volatile boolean mPoweredOff;

	/**
	 * @param projectCode four hex digits, e.g. "4283"; "00" for a meter that reports its model
	 *            only to Tx cmd 0x22
	 */
	public StandInMeter(String projectCode) {
		int code = Integer.parseInt(projectCode, 16);
		mProjectCodeHigh = (code >> 8) & 0xFF;
		mProjectCodeLow = code & 0xFF;
	}

	//=============================================================================================
	//     The reading
	//=============================================================================================

	public synchronized StandInMeter setBloodPressure(int systolic, int diastolic, int pulse) {
		mRecordType = MeterCmdService.RECORD_TYPE_BLOOD_PRESSURE;
		mSystolic = systolic;
		mDiastolic = diastolic;
		mPulse = pulse;
		return this;
	}

	public synchronized StandInMeter setGlucose(int mgPerDl) {
		mRecordType = MeterCmdService.RECORD_TYPE_BLOOD_GLUCOSE;
		mGlucose = mgPerDl;
		return this;
	}

	public synchronized StandInMeter setSpO2(int spO2, int pulse) {
		mRecordType = MeterCmdService.RECORD_TYPE_SPO2;
		mSpO2 = spO2;
		mPulse = pulse;
		return this;
	}

	public synchronized StandInMeter setTemperature(double objectCelsius, double ambientCelsius) {
		mRecordType = MeterCmdService.RECORD_TYPE_TEMPERATURE;
		mObjectTemperatureTenths = (int) Math.round(objectCelsius * 10);
		mAmbientTemperatureTenths = (int) Math.round(ambientCelsius * 10);
		return this;
	}

	public synchronized StandInMeter setWeight(double kg, int heightCm) {
		mRecordType = MeterCmdService.RECORD_TYPE_WEIGHT_SCALE;
		mWeightTenths = (int) Math.round(kg * 10);
		mHeight = heightCm;
		return this;
	}

	/**
	 * When the reading was taken (minutes are kept, seconds are not); now by default.
	 */
	public synchronized StandInMeter setMeasureTime(Date measureTime) {
		mMeasureTime = measureTime;
		return this;
	}

	/**
	 * Answer to Tx cmd 0x29; 1 by default.
	 */
	public synchronized StandInMeter setMaskVersion(int maskVersion) {
		mMaskVersion = maskVersion;
		return this;
	}

	/**
	 * True once the records were cleared with Tx cmd 0x52.
	 */
	public synchronized boolean isCleared() {
		return mRecordType == MeterCmdService.RECORD_TYPE_NONE;
	}

	/**
	 * True once Tx cmd 0x50 (turn off) arrived.
	 */
	public boolean isPoweredOff() {
		return mPoweredOff;
	}

	//=============================================================================================
	//     Serving
	//=============================================================================================

	/**
	 * Serves the protocol in a thread of its own until stop() or until a stream fails. It reads
	 * only what the input stream reports as available, so it works on Piped streams whose other
	 * side changes threads.
	 * @param fromHost the bytes the host sends
	 * @param toHost where the replies go
	 */
	public synchronized StandInMeter start(final InputStream fromHost, final OutputStream toHost) {
		stop();
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve(fromHost, toHost);
			}
		}, TAG);
		mThread.setDaemon(true);
		mThread.start();
		return this;
	}

	/**
	 * Stops serving; the streams are left open.
	 */
	public void stop() {
		Thread thread;
		synchronized (this) {
			mRunning = false;
			thread = mThread;
			mThread = null;
		}
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
			try {
				thread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void serve(InputStream fromHost, OutputStream toHost) {
		int[] frame = new int[MeterCmdService.CMD_LENGTH];
		int count = 0;
		try {
			while (mRunning) {
				if (fromHost.available() <= 0) {
					Thread.sleep(POLL_INTERVAL_IN_MILLIS);
					continue;
				}
				int value = fromHost.read();
				if (value < 0) {
					break;
				}
				// Bytes before a start marker are line noise.
				if (count == 0 && value != MeterCmdService.START_MARKER) {
					continue;
				}
				frame[count++] = value;
				if (count == frame.length) {
					count = 0;
					int[] reply = answer(frame.clone());
					if (reply != null) {
						toHost.write(MeterCmdService.intArrayToByteArray(reply));
						toHost.flush();
					}
				}
			}
		} catch (IOException e) {
			LOG.log(Level.FINE, "line closed", e);
		} catch (InterruptedException e) {
			// stopped
		}
	}

	/**
	 * @return the reply, or null when the command gets none
	 */
	private synchronized int[] answer(int[] txCmd) {
		try {
			MeterCmdService.checkTxCmd(txCmd);
		} catch (MeterCmdWrongException e) {
			LOG.fine("ignored: " + e.getMessage());
			return null;
		}
		mPoweredOff = false;
		int cmdCode = txCmd[1];
		switch (cmdCode) {
		case MeterCmdService.CMD_WAKE_UP_OR_PROJECT_CODE:
			if (txCmd[2] == 1) {
				return projectCodeReply(cmdCode);
			}
			return MeterCmdService.createRxCmd(cmdCode, txCmd[2], txCmd[3], txCmd[4], txCmd[5]);
		case MeterCmdService.CMD_PROJECT_CODE:
			return projectCodeReply(cmdCode);
		case MeterCmdService.CMD_MASK_VERSION:
			return MeterCmdService.createRxCmd(cmdCode, mMaskVersion, 0, 0, 0);
		case MeterCmdService.CMD_RECORD_TIME:
			return recordTimeReply(recordIndex(txCmd));
		case MeterCmdService.CMD_RECORD_VALUE:
			return recordValueReply(recordIndex(txCmd), txCmd[5]);
		case MeterCmdService.CMD_SPO2_MEASUREMENT:
			return MeterCmdService.createRxCmd(cmdCode, mSpO2, mPulse, 0, 0);
		case MeterCmdService.CMD_CLEAR_RECORDS:
			mRecordType = MeterCmdService.RECORD_TYPE_NONE;
			return MeterCmdService.createRxCmd(cmdCode, txCmd[2], txCmd[3], txCmd[4], txCmd[5]);
		case MeterCmdService.CMD_TURN_OFF:
			mPoweredOff = true;
			return null;
		default:
			// including 0x43 (start measurement): no reply
			return null;
		}
	}

	private int[] projectCodeReply(int cmdCode) {
		return MeterCmdService.createRxCmd(cmdCode, mProjectCodeHigh, mProjectCodeLow, 1, 0);
	}

	private static int recordIndex(int[] txCmd) {
		return txCmd[2] | (txCmd[3] << 8);
	}

	/**
	 * Only index 0 holds the reading; other indexes have no record.
	 */
	private int recordType(int index) {
		return (index == 0) ? mRecordType : MeterCmdService.RECORD_TYPE_NONE;
	}

	private int[] recordTimeReply(int index) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mMeasureTime);
		int date = ((calendar.get(Calendar.YEAR) - 2000) << 9)
				| ((calendar.get(Calendar.MONTH) + 1) << 5)
				| calendar.get(Calendar.DAY_OF_MONTH);
		return MeterCmdService.createRxCmd(MeterCmdService.CMD_RECORD_TIME, date & 0xFF,
				(date >> 8) & 0xFF, calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.HOUR_OF_DAY) | (recordType(index) << 5));
	}

	private int[] recordValueReply(int index, int part) {
		int[] data = new int[4];
		switch (recordType(index)) {
		case MeterCmdService.RECORD_TYPE_BLOOD_GLUCOSE:
			data = new int[] { mGlucose & 0xFF, mGlucose >> 8, 0, 0 };
			break;
		case MeterCmdService.RECORD_TYPE_BLOOD_PRESSURE:
			data = new int[] { mSystolic & 0xFF, mDiastolic, mPulse, (mSystolic >> 8) & 0x01 };
			break;
		case MeterCmdService.RECORD_TYPE_TEMPERATURE:
			data = new int[] { mObjectTemperatureTenths & 0xFF, (mObjectTemperatureTenths >> 8) & 0x7F,
					mAmbientTemperatureTenths & 0xFF, mAmbientTemperatureTenths >> 8 };
			break;
		case MeterCmdService.RECORD_TYPE_SPO2:
			data = new int[] { mSpO2, mPulse, 0, 0 };
			break;
		case MeterCmdService.RECORD_TYPE_WEIGHT_SCALE:
			if (part == 0) {
				data = new int[] { mWeightTenths & 0xFF, mWeightTenths >> 8, mHeight, mAge };
			}
			break;
		default:
			break;
		}
		return MeterCmdService.createRxCmd(MeterCmdService.CMD_RECORD_VALUE, data[0], data[1],
				data[2], data[3]);
	}
}
