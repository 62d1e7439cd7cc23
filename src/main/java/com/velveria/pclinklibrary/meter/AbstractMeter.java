/*
 * Runs the record-reading protocol shared by every meter and leaves only parsing to subclasses.
 * The order is fixed: one 0x25 exchange, then getRecordValuePartCount 0x26 exchanges, then
 * createRecord on the replies in that order. Every exchange goes through the connection's
 * sendAndReceive, so timing and retries are whatever the constructor set. The connection belongs
 * to the caller, and building a meter changes its settings for every user of that object.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AbstractConnection;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.MeterUsers;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum.User;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.MeterCmdWrongException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of all meters: holds the connection and its timing, and reads stored records. A record is
 * read with Tx cmd 0x25 (its time and type) followed by one Tx cmd 0x26 per part of its values;
 * each subclass only turns those replies into its kind of record.
 */
public abstract class AbstractMeter {
	private final AbstractConnection mConnection;
	private final MeterUsers mMeterUsers;

	/**
	 * Applies the timing and retry settings to the connection.
	 */
	public AbstractMeter(AbstractConnection connection, MeterUsers meterUsers,
			int txOneByteDelayInMillis, int txCommandDelayInMillis,
			int rxTimeoutInMillis, int retryTimes) {
		mConnection = connection;
		mMeterUsers = meterUsers;
		// This overwrites the connection's previous values, for example the Bluetooth defaults of
		// 50, 100, 5000 and 3.
		mConnection.setTxOneByteDelayInMillis(txOneByteDelayInMillis);
		mConnection.setTxCommandDelayInMillis(txCommandDelayInMillis);
		mConnection.setRxTimeoutInMillis(rxTimeoutInMillis);
		mConnection.setRetryTimes(retryTimes);
	}

	/**
	 * Reads a stored record.
	 * @param index 0 for the latest record
	 * @param user whose record; a single-user meter always reads its own records
	 * @return the record, with the raw replies it was parsed from
	 * @throws ExceedRetryTimesException if the meter does not answer
	 * @throws MeterCmdWrongException if a reply is malformed
	 */
	public AbstractRecord getStorageDataRecord(int index, User user) {
		// Computed once, so the 0x25 command and all 0x26 commands name the same user.
		int userCode = getUserCode(user);
		List<int[]> rawRxCmdList = new ArrayList<int[]>();
		int[] rxTimeCmd = mConnection.sendAndReceive(MeterCmdService.createTx25Cmd(index, userCode));
		// The record type comes from the 0x25 reply, and that reply stays at index 0 of the list.
		int recordType = MeterCmdService.parseRx25RecordType(rxTimeCmd);
		rawRxCmdList.add(rxTimeCmd);
		// Example: a weight scale has two parts, so it sends 0x26 for parts 0 and 1, and the list
		// ends up holding three replies.
		for (int part = 0; part < getRecordValuePartCount(); part++) {
			rawRxCmdList.add(mConnection.sendAndReceive(
					MeterCmdService.createTx26Cmd(index, userCode, part)));
		}
		return createRecord(rawRxCmdList, recordType, user);
	}

	/**
	 * Clears the stored records of a user.
	 */
	public void clearMeasureRecords(User user) {
		// The reply is only passed to parseRx52Cmd; nothing is returned to the caller.
		MeterCmdService.parseRx52Cmd(mConnection.sendAndReceive(
				MeterCmdService.createTx52Cmd(getUserCode(user))));
	}

	/**
	 * Sends Tx cmd 0x50 with the option (0 turns the meter off) and does not wait for a reply.
	 */
	public void turnOffMeterOrBluetooth(int option) {
		// Uses send rather than sendAndReceive, so nothing is read and the meter need not answer
		// before it switches off.
		mConnection.send(MeterCmdService.createTx50Cmd(option));
	}

	/**
	 * Number of 0x26 parts a record of this meter has.
	 */
	protected int getRecordValuePartCount() {
		// Subclasses whose values span more than one 0x26 reply override this.
		return 1;
	}

	/**
	 * Builds the record from the replies: [0] to 0x25, then one per 0x26 part.
	 * @param recordType the MeterCmdService.RECORD_TYPE_ value the meter reported
	 */
	protected abstract AbstractRecord createRecord(List<int[]> rawRxCmdList, int recordType,
			User user);

	/**
	 * The user byte sent to the meter: 0 (current user) for a single-user meter.
	 */
	protected int getUserCode(User user) {
		// A null user also maps to 0, the current user.
		if (mMeterUsers != MeterUsers.MultiUser || user == null) {
			return 0;
		}
		return user.ordinal();
	}
}
