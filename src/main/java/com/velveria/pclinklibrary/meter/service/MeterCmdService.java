/*
 * Turns requests to a meter into 8-value frames, and turns the meter's reply frames into records.
 * Every createTx method goes through createCmd, which masks each value to 0..255 and appends the
 * checksum; every parse method first runs checkRxCmd, which checks length, range, markers,
 * checksum and the echoed command code, and throws MeterCmdWrongException on any mismatch. A
 * stored record is read as a list whose first frame is the reply to 0x25 (time and type) and whose
 * following frames are replies to 0x26 for parts 0, 1 and so on; the parse...Record methods pick
 * those frames by position through recordValue. The class keeps no state.
 */
package com.velveria.pclinklibrary.meter.service;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.BloodGlucoseType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.CmdType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.GenderType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.IHB;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.ObjectType;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.DeviceModelRecord;
import com.velveria.pclinklibrary.meter.record.MaskOrFirmwareVersionWithDateRecord;
import com.velveria.pclinklibrary.meter.record.SpO2Record;
import com.velveria.pclinklibrary.meter.record.TemperatureRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds the commands sent to a meter, and checks and parses the meter's replies.
 * <p>
 * Every command and every reply is a frame of 8 values, each 0..255:<br>
 * [0] start marker 0xAA<br>
 * [1] command code; a reply repeats the code of the command it answers<br>
 * [2..5] four data values<br>
 * [6] end marker: 0x5C on a command to the meter, 0xC5 on a reply from the meter<br>
 * [7] checksum: the sum of [0..6], modulo 256<br>
 * <br>
 * Commands (data values in brackets) and the data of their replies:<br>
 * 0x22 wake up [0,0,0,0] / ask project code [1,0,0,0]: the meter echoes a wake-up, and answers
 * the project code request like 0x24.<br>
 * 0x24 project code [0,0,0,0]: [code high, code low, number of users, 0]; code 0x42,0x83 is
 * project code "4283".<br>
 * 0x25 record time [index low, index high, user, 0]: [date low, date high, minute,
 * hour | record type &lt;&lt; 5]; date = (year - 2000) &lt;&lt; 9 | month &lt;&lt; 5 | day, record type
 * one of the RECORD_TYPE_ values.<br>
 * 0x26 record value [index low, index high, user, part]: the part of the record's values, see
 * the parse...Record methods.<br>
 * 0x29 mask version [0,0,0,0]: [mask version, year - 2000, month, day of the firmware].<br>
 * 0x43 start measurement [mean arterial pressure, max hold time, bpm mode, neonate mode]: no
 * reply.<br>
 * 0x49 SpO2 measurement [0,0,0,0]: [SpO2, pulse, 0, 0].<br>
 * 0x50 turn off [option,0,0,0]: no reply.<br>
 * 0x52 clear records [user,0,0,0]: the meter echoes the data.<br>
 * Index 0 is the latest record; user 0 is the meter's current user.
 */
public class MeterCmdService {

	/** Number of values in every command and every reply */
	public static final int CMD_LENGTH = 8;

	/**
	 * Value [0] of every frame in both directions.
	 */
	public static final int START_MARKER = 0xAA;
	/** End marker of a command sent to the meter */
	public static final int TX_END_MARKER = 0x5C;
	/** End marker of a reply sent by the meter */
	public static final int RX_END_MARKER = 0xC5;

	/**
	 * Command codes go in value [1] of a frame; a reply must carry the same code, which checkRxCmd
	 * enforces.
	 */
	public static final int CMD_WAKE_UP_OR_PROJECT_CODE = 0x22;
	public static final int CMD_PROJECT_CODE = 0x24;
	public static final int CMD_RECORD_TIME = 0x25;
	public static final int CMD_RECORD_VALUE = 0x26;
	public static final int CMD_MASK_VERSION = 0x29;
	public static final int CMD_START_MEASUREMENT = 0x43;
	public static final int CMD_SPO2_MEASUREMENT = 0x49;
	public static final int CMD_TURN_OFF = 0x50;
	public static final int CMD_CLEAR_RECORDS = 0x52;

	/** Record types carried by the reply to 0x25; NONE means there is no record at that index */
	public static final int RECORD_TYPE_NONE = 0;
	public static final int RECORD_TYPE_BLOOD_GLUCOSE = 1;
	public static final int RECORD_TYPE_BLOOD_PRESSURE = 2;
	public static final int RECORD_TYPE_TEMPERATURE = 3;
	public static final int RECORD_TYPE_SPO2 = 4;
	public static final int RECORD_TYPE_WEIGHT_SCALE = 5;

	//=============================================================================================
	//     Commands to the meter
	//=============================================================================================

	/**
	 * Tx cmd 0x22: wake the meter up, or ask it for its project code.
	 */
	public static int[] createTx22Cmd(CmdType cmdType) {
		// Only CmdType.ProjectCode selects the project code request; every other type sends a
		// wake-up.
		int variant = (cmdType == CmdType.ProjectCode) ? 1 : 0;
		return createCmd(TX_END_MARKER, CMD_WAKE_UP_OR_PROJECT_CODE, variant, 0, 0, 0);
	}

	/**
	 * Tx cmd 0x24: ask for the project code and the number of users.
	 */
	public static int[] createTx24Cmd() {
		return createCmd(TX_END_MARKER, CMD_PROJECT_CODE, 0, 0, 0, 0);
	}

	/**
	 * Tx cmd 0x25: ask for the time and type of a stored record.
	 * @param index 0 for the latest record
	 * @param user 0 for the current user, otherwise the user number
	 */
	public static int[] createTx25Cmd(int index, int user) {
		// The index is split little-endian over two values, e.g. index 300 gives 0x2C then 0x01;
		// indexes above 65535 lose their upper bits, and the user is masked to 8 bits by
		// createCmd.
		return createCmd(TX_END_MARKER, CMD_RECORD_TIME, index & 0xFF, (index >> 8) & 0xFF, user, 0);
	}

	/**
	 * Tx cmd 0x26: ask for one part of the values of a stored record.
	 */
	public static int[] createTx26Cmd(int index, int user, int part) {
		// Same index layout as createTx25Cmd, with the part number in the last data value.
		return createCmd(TX_END_MARKER, CMD_RECORD_VALUE, index & 0xFF, (index >> 8) & 0xFF, user, part);
	}

	/**
	 * Tx cmd 0x29: ask for the mask version.
	 */
	public static int[] createTx29Cmd() {
		return createCmd(TX_END_MARKER, CMD_MASK_VERSION, 0, 0, 0, 0);
	}

	/**
	 * Tx cmd 0x43: start a pressure measurement.
	 */
	public static int[] createTx43Cmd(int meanArtPressure, int maxHoldTime, int bpmMode,
			int neonatemode) {
		// Each argument is masked to 8 bits in createCmd, so a value above 255 wraps instead of
		// throwing.
		return createCmd(TX_END_MARKER, CMD_START_MEASUREMENT, meanArtPressure, maxHoldTime,
				bpmMode, neonatemode);
	}

	/**
	 * Tx cmd 0x49: ask for the current SpO2 measurement.
	 */
	public static int[] createTx49Cmd() {
		return createCmd(TX_END_MARKER, CMD_SPO2_MEASUREMENT, 0, 0, 0, 0);
	}

	/**
	 * Tx cmd 0x50: turn the meter off (option 0); the meter does not reply.
	 */
	public static int[] createTx50Cmd(int option) {
		return createCmd(TX_END_MARKER, CMD_TURN_OFF, option, 0, 0, 0);
	}

	/**
	 * Tx cmd 0x52: clear the stored records of a user.
	 */
	public static int[] createTx52Cmd(int user) {
		return createCmd(TX_END_MARKER, CMD_CLEAR_RECORDS, user, 0, 0, 0);
	}

	/**
	 * A reply frame as a meter sends it.
	 */
	public static int[] createRxCmd(int cmdCode, int data0, int data1, int data2, int data3) {
		// Uses the reply end marker and computes a valid checksum, so the frame passes checkRxCmd
		// whenever its code matches the one expected.
		return createCmd(RX_END_MARKER, cmdCode, data0, data1, data2, data3);
	}

	/**
	 * Checks the length, markers and checksum of a command sent to the meter.
	 * @throws MeterCmdWrongException if the frame is not a valid command
	 */
	public static void checkTxCmd(int[] txCmd) {
		// Uses the command end marker 0x5C, so a reply frame fails this check.
		checkCmd(txCmd, TX_END_MARKER);
	}

	//=============================================================================================
	//     Replies from the meter
	//=============================================================================================

	/**
	 * Reply to 0x22 asking for the project code; same data as the reply to 0x24.
	 */
	public static DeviceModelRecord parseRx22Cmd(int[] rxCmd) {
		// The code check expects 0x22 here, so a 0x24 reply passed to this method throws even
		// though the data layout is the same.
		checkRxCmd(rxCmd, CMD_WAKE_UP_OR_PROJECT_CODE);
		return parseDeviceModel(rxCmd);
	}

	/**
	 * Reply to 0x24.
	 */
	public static DeviceModelRecord parseRx24Cmd(int[] rxCmd) {
		checkRxCmd(rxCmd, CMD_PROJECT_CODE);
		return parseDeviceModel(rxCmd);
	}

	/**
	 * Measure time from a reply to 0x25.
	 */
	public static Date parseRx25Cmd(int[] rxCmd) {
		checkRxCmd(rxCmd, CMD_RECORD_TIME);
		// The date is a 16-bit little-endian value with the year offset in bits 9..15, the month
		// in bits 5..8 and the day in bits 0..4; e.g. values 0xB1, 0x2E give 0x2EB1 = 11953, which
		// splits into offset 23, month 5, day 17.
		int date = rxCmd[2] | (rxCmd[3] << 8);
		// clear() drops the current time so the milliseconds, which set() does not touch, end up
		// zero; the fields are read in the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months start at 0, hence the minus one; the hour is the low 5 bits of value [5]
		// because its top 3 bits carry the record type, and the minute is the low 6 bits of value
		// [4].
		calendar.set(2000 + (date >> 9), ((date >> 5) & 0x0F) - 1, date & 0x1F,
				rxCmd[5] & 0x1F, rxCmd[4] & 0x3F, 0);
		return calendar.getTime();
	}

	/**
	 * Record type (one of the RECORD_TYPE_ values) from a reply to 0x25.
	 */
	public static int parseRx25RecordType(int[] rxCmd) {
		checkRxCmd(rxCmd, CMD_RECORD_TIME);
		// The top 3 bits of value [5] hold the type; since checkCmd limits values to 0..255, the
		// result is always 0..7.
		return rxCmd[5] >> 5;
	}

	/**
	 * Checks a reply to 0x26 and returns its four data values.
	 */
	public static int[] parseRx26Cmd(int[] rxCmd) {
		checkRxCmd(rxCmd, CMD_RECORD_VALUE);
		// Returns a new array with only data values [2..5], so callers index the data from 0.
		return new int[] { rxCmd[2], rxCmd[3], rxCmd[4], rxCmd[5] };
	}

	/**
	 * Reply to 0x29.
	 */
	public static MaskOrFirmwareVersionWithDateRecord parseRx29Cmd(int[] rxCmd) {
		checkRxCmd(rxCmd, CMD_MASK_VERSION);
		// Only value [2] is kept; the list holds just this one reply frame.
		return new MaskOrFirmwareVersionWithDateRecord(toList(rxCmd), rxCmd[2]);
	}

	/**
	 * Reply to 0x49: a reading taken now, so the measure time is the time of parsing.
	 */
	public static SpO2Record parseRx49Cmd(int[] rxCmd) {
		checkRxCmd(rxCmd, CMD_SPO2_MEASUREMENT);
		// Values [2] and [3] are taken as they are, so a meter without a reading gives a record
		// with SpO2 0 and pulse 0.
		return new SpO2Record(toList(rxCmd), new Date(), rxCmd[2], rxCmd[3]);
	}

	/**
	 * Checks the reply to 0x52.
	 */
	public static void parseRx52Cmd(int[] rxCmd) {
		// The echoed data is not compared with the requested user; only the frame and its code are
		// checked.
		checkRxCmd(rxCmd, CMD_CLEAR_RECORDS);
	}

	//=============================================================================================
	//     Stored records: [0] reply to 0x25, [1] reply to 0x26 part 0, [2] reply to 0x26 part 1
	//=============================================================================================

	/**
	 * Part 0: [glucose low, glucose high (mg/dL), BloodGlucoseType ordinal, code number].
	 */
	public static BloodGlucoseRecord parseBloodGlucoseRecord(List<int[]> rawRxCmdList, User user) {
		// Part 0 is the frame at list index 1, after the 0x25 reply at index 0.
		int[] value = recordValue(rawRxCmdList, 0);
		BloodGlucoseType[] types = BloodGlucoseType.values();
		// A type value equal to or above the number of BloodGlucoseType constants falls back to
		// General instead of throwing.
		BloodGlucoseType type = (value[2] < types.length) ? types[value[2]] : BloodGlucoseType.General;
		// Glucose joins two little-endian values, e.g. 0x2C, 0x01 gives 300 mg/dL; the time comes
		// from the 0x25 reply at index 0.
		return new BloodGlucoseRecord(rawRxCmdList, parseRx25Cmd(rawRxCmdList.get(0)), user, false,
				value[0] | (value[1] << 8), value[3], type, 0);
	}

	/**
	 * Part 0: [systolic low 8 bits, diastolic, pulse, flags]; flags bit 0 is systolic bit 8,
	 * bit 1 an irregular heartbeat, bit 2 an averaged reading (mmHg, beats per minute). The mean
	 * arterial pressure is (systolic + 2 * diastolic) / 3.
	 */
	public static BloodPressureRecord parseBloodPressureRecord(List<int[]> rawRxCmdList, User user) {
		int[] value = recordValue(rawRxCmdList, 0);
		// Flags bit 0 is systolic bit 8, so pressures up to 511 fit: low value 0x2C with bit 0 set
		// gives 44 + 256 = 300.
		int systolic = value[0] | ((value[3] & 0x01) << 8);
		int diastolic = value[1];
		boolean irregular = (value[3] & 0x02) != 0;
		boolean avg = (value[3] & 0x04) != 0;
		// The mean arterial pressure uses integer division, e.g. systolic 120 and diastolic 80
		// give 280 / 3 = 93 with the fraction dropped; the one irregular flag feeds both the
		// boolean and the IHB value.
		return new BloodPressureRecord(rawRxCmdList, parseRx25Cmd(rawRxCmdList.get(0)), user,
				systolic, diastolic, (systolic + 2 * diastolic) / 3, value[2], irregular, false, avg,
				false, irregular ? IHB.Detected : IHB.None);
	}

	/**
	 * Part 0: [object low, object high, ambient low, ambient high], in 0.1 degree Celsius; bit 15
	 * of the object value marks a surface (not a body) measurement.
	 */
	public static TemperatureRecord parseTemperatureRecord(List<int[]> rawRxCmdList, User user) {
		int[] value = recordValue(rawRxCmdList, 0);
		int object = value[0] | (value[1] << 8);
		int ambient = value[2] | (value[3] << 8);
		// Bit 15 selects the object type and is masked off before scaling, e.g. object 0x816D is a
		// surface reading of 0x016D = 365, that is 36.5 degrees; the ambient value is scaled
		// unmasked.
		ObjectType objectType = ((object & 0x8000) != 0) ? ObjectType.Surface : ObjectType.Human;
		return new TemperatureRecord(rawRxCmdList, parseRx25Cmd(rawRxCmdList.get(0)), user,
				objectType, false, (object & 0x7FFF) / 10.0, ambient / 10.0);
	}

	/**
	 * Part 0: [SpO2 (%), pulse (beats per minute), 0, 0].
	 */
	public static SpO2Record parseSpO2Record(List<int[]> rawRxCmdList) {
		int[] value = recordValue(rawRxCmdList, 0);
		// Only part 0 is read, so a list of two frames is enough.
		return new SpO2Record(rawRxCmdList, parseRx25Cmd(rawRxCmdList.get(0)), value[0], value[1]);
	}

	/**
	 * Part 0: [weight low, weight high (0.1 kg), height (cm), age | gender &lt;&lt; 7 (1 female)].
	 * Part 1: [body fat low, body fat high (0.1 %), basal metabolic rate low, high (kcal)]. The
	 * body mass index is weight / height², rounded to 0.1.
	 * @param code the user code the record was read for
	 */
	public static WeightScaleRecord parseWeightScaleRecord(List<int[]> rawRxCmdList, int code) {
		int[] body = recordValue(rawRxCmdList, 0);
		// Both parts are read, so the list needs at least three frames or recordValue throws.
		int[] composition = recordValue(rawRxCmdList, 1);
		double weight = (body[0] | (body[1] << 8)) / 10.0;
		int height = body[2];
		double bmi = 0;
		// A height of 0 leaves the body mass index at 0 instead of dividing by zero.
		if (height > 0) {
			double heightInMetres = height / 100.0;
			// Rounded to one decimal, e.g. 70.0 kg at 175 cm: 70 / 3.0625 = 22.857, times 10 is
			// 228.57, which rounds to 229, giving 22.9.
			bmi = Math.round(weight / (heightInMetres * heightInMetres) * 10) / 10.0;
		}
		// Bit 7 of value [3] is the gender and bits 0..6 the age, e.g. 0xA3 is a female aged 35.
		GenderType gender = ((body[3] & 0x80) != 0) ? GenderType.Female : GenderType.Male;
		// The basal metabolic rate comes from part 1 values [2..3] and body fat from values
		// [0..1], in the order the constructor takes them.
		return new WeightScaleRecord(rawRxCmdList, parseRx25Cmd(rawRxCmdList.get(0)), code,
				gender, height, weight, body[3] & 0x7F, bmi,
				composition[2] | (composition[3] << 8),
				(composition[0] | (composition[1] << 8)) / 10.0);
	}

	//=============================================================================================
	//     Helpers
	//=============================================================================================

	/**
	 * Values as two-digit hex numbers separated by spaces, e.g. "AA 22 00".
	 */
	public static String convertToHexString(int[] cmd) {
		if (cmd == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int value : cmd) {
			// Each value prints as at least two upper-case hex digits, and the trailing space of
			// the last one is trimmed below.
			sb.append(String.format("%02X ", value));
		}
		return sb.toString().trim();
	}

	/**
	 * Bytes as two-digit hex numbers separated by spaces.
	 */
	public static String convertToHexString(byte[] cmd) {
		if (cmd == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (byte value : cmd) {
			// Masking with 0xFF prints a byte as its unsigned value, e.g. (byte) 0xAA prints as
			// AA.
			sb.append(String.format("%02X ", value & 0xFF));
		}
		return sb.toString().trim();
	}

	/**
	 * Keeps the low 8 bits of each value.
	 */
	public static byte[] intArrayToByteArray(int[] cmd) {
		byte[] bytes = new byte[cmd.length];
		for (int i = 0; i < cmd.length; i++) {
			// The cast keeps the low 8 bits without a range check, so 0xAA becomes -86 and 0x1AA
			// also becomes -86.
			bytes[i] = (byte) cmd[i];
		}
		return bytes;
	}

	private static int[] createCmd(int endMarker, int cmdCode, int data0, int data1, int data2,
			int data3) {
		// Every value is masked to 8 bits, and the checksum slot stays 0 until it is filled below.
		int[] cmd = new int[] { START_MARKER, cmdCode & 0xFF, data0 & 0xFF, data1 & 0xFF,
				data2 & 0xFF, data3 & 0xFF, endMarker, 0 };
		// Filled after the array is built because the checksum covers values [0..6], e.g. for
		// createTx24Cmd 0xAA + 0x24 + 0x5C = 298, and 298 & 0xFF = 0x2A.
		cmd[7] = calculateChecksum(cmd);
		return cmd;
	}

	/**
	 * Sum of the values before the checksum, modulo 256.
	 */
	private static int calculateChecksum(int[] cmd) {
		int sum = 0;
		// Reads indexes 0..6 without a length check, so callers must check the length first, as
		// checkCmd does.
		for (int i = 0; i < CMD_LENGTH - 1; i++) {
			sum += cmd[i];
		}
		return sum & 0xFF;
	}

	private static void checkRxCmd(int[] rxCmd, int cmdCode) {
		checkCmd(rxCmd, RX_END_MARKER);
		// The frame check runs first, so the code is compared only on a well-formed reply.
		if (rxCmd[1] != cmdCode) {
			throw new MeterCmdWrongException(String.format("expected reply to 0x%02X, got: %s",
					cmdCode, convertToHexString(rxCmd)));
		}
	}

	private static void checkCmd(int[] cmd, int endMarker) {
		// The length is checked first so the indexing below cannot go out of bounds; a null frame
		// shows as "null" in the message.
		if (cmd == null || cmd.length != CMD_LENGTH) {
			throw new MeterCmdWrongException("wrong command length: " + convertToHexString(cmd));
		}
		for (int value : cmd) {
			// Out-of-range values are rejected before the checksum, since the checksum masks the
			// sum and could still match a frame holding such a value.
			if (value < 0 || value > 0xFF) {
				throw new MeterCmdWrongException("value out of range: " + convertToHexString(cmd));
			}
		}
		// The end marker tells the direction, so a command echoed back unchanged is rejected as a
		// reply.
		if (cmd[0] != START_MARKER || cmd[6] != endMarker) {
			throw new MeterCmdWrongException("wrong command marker: " + convertToHexString(cmd));
		}
		if (cmd[7] != calculateChecksum(cmd)) {
			throw new MeterCmdWrongException("wrong checksum: " + convertToHexString(cmd));
		}
	}

	/**
	 * The code is two values as lower-case hex digits, e.g. 0x82, 0x01 gives "8201", while 0x4A
	 * would give "4a".
	 */
	private static DeviceModelRecord parseDeviceModel(int[] rxCmd) {
		// A meter that does not report its model in this reply sends 0,0, which gives "00".
		String projectCode = (rxCmd[2] == 0 && rxCmd[3] == 0) ? "00"
				: String.format("%02x%02x", rxCmd[2], rxCmd[3]);
		// A user count of 0 or 1 means a single-user meter; 2 or more means multi-user.
		MeterUsers users = (rxCmd[4] > 1) ? MeterUsers.MultiUser : MeterUsers.SingleUser;
		return new DeviceModelRecord(toList(rxCmd), projectCode, users);
	}

	private static int[] recordValue(List<int[]> rawRxCmdList, int part) {
		// Part p sits at list index p + 1 because index 0 is the 0x25 reply, so the list needs p +
		// 2 frames: part 0 needs 2, part 1 needs 3.
		if (rawRxCmdList == null || rawRxCmdList.size() < part + 2) {
			throw new MeterCmdWrongException("record value part " + part + " is missing");
		}
		// The frame is checked as a 0x26 reply before its data is used.
		return parseRx26Cmd(rawRxCmdList.get(part + 1));
	}

	private static List<int[]> toList(int[] rxCmd) {
		List<int[]> rawRxCmdList = new ArrayList<int[]>();
		// The list holds the caller's array itself, so later changes to that array show in the
		// record.
		rawRxCmdList.add(rxCmd);
		return rawRxCmdList;
	}
}
