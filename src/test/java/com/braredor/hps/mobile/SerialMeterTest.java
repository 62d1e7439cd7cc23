package com.braredor.hps.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.velveria.pclinklibrary.connection.PL2303Connection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.GeneralBpmMeter;
import com.velveria.pclinklibrary.meter.TD4283;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;
import com.velveria.pclinklibrary.meter.util.MeterManager;
import com.velveria.pclinklibrary.stub.StandInMeter;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * A meter on a PL2303 USB-serial cable (the driver stand-in), detected and read with the
 * meter library; and the frame rules every meter read rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialMeterTest {
	private PL2303Connection connection;

	@After
	public void tearDown() {
		if (connection != null) {
			connection.disconnect();
		}
		PL2303Driver.detach();
	}

	private void plugIn(StandInMeter meter) throws InterruptedException {
		plugIn(meter, "9600");
	}

	private void plugIn(StandInMeter meter, String baudRate) throws InterruptedException {
		PL2303Driver.attach(meter);
		connection = new PL2303Connection(RuntimeEnvironment.getApplication());
		if (baudRate != null) {
			connection.setBaudRate(baudRate);
		}
		connection.connect();
		for (int i = 0; i < 200 && connection.getState() != PL2303Connection.STATE_CONNECTED; i++) {
			Thread.sleep(10);
		}
		assertEquals(PL2303Connection.STATE_CONNECTED, connection.getState());
	}

	@Test
	public void meterOnUsbSerialIsDetectedAndRead() throws Exception {
		Calendar measured = Calendar.getInstance();
		measured.clear();
		measured.set(2024, Calendar.MAY, 17, 8, 30);
		plugIn(new StandInMeter("3140").setBloodPressure(128, 82, 71).setMeasureTime(measured.getTime()));

		AbstractMeter meter = MeterManager.detectConnectedMeter(connection);
		assertSame(GeneralBpmMeter.class, meter.getClass());
		BloodPressureRecord record = (BloodPressureRecord) meter.getStorageDataRecord(0, User.CurrentUser);
		assertEquals(128, record.getSystolicValue());
		assertEquals(82, record.getDiastolicValue());
		assertEquals(71, record.getPulseValue());
		assertEquals(measured.getTime(), record.getMeasureTime());
	}

	@Test
	public void glucoseMeterOfTheTD4283FamilyIsDetectedOnTheDefaultBaudRate() throws Exception {
		// no baud rate set: the port is configured at 9600
		plugIn(new StandInMeter("4127").setGlucose(108), null);
		assertSame(TD4283.class, MeterManager.detectConnectedMeter(connection).getClass());
	}

	@Test
	public void wrongFramesAreRefusedAndSilenceRunsOutTheRetries() throws Exception {
		int[] reply = MeterCmdService.createRxCmd(MeterCmdService.CMD_PROJECT_CODE, 0x42, 0x83, 1, 0);
		assertEquals("4283", MeterCmdService.parseRx24Cmd(reply).getProjectCode());
		int[] badChecksum = reply.clone();
		badChecksum[7] ^= 0x01;
		assertThrows(MeterCmdWrongException.class, () -> MeterCmdService.parseRx24Cmd(badChecksum));
		// a well-formed reply to another command
		assertThrows(MeterCmdWrongException.class, () -> MeterCmdService.parseRx29Cmd(reply));

		// the meter ignores a command with a wrong checksum: no reply within the timeout, each retry
		plugIn(new StandInMeter("4283").setGlucose(100));
		connection.setTxOneByteDelayInMillis(1);
		connection.setTxCommandDelayInMillis(1);
		connection.setRxTimeoutInMillis(300);
		connection.setRetryTimes(2);
		int[] command = MeterCmdService.createTx24Cmd();
		assertEquals("4283", MeterCmdService.parseRx24Cmd(connection.sendAndReceive(command)).getProjectCode());
		command[7] ^= 0x01;
		assertThrows(ExceedRetryTimesException.class, () -> connection.sendAndReceive(command));
	}
}
