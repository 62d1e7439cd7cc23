/*
 * Declares the operations of a PL2303 serial link: opening and closing it, its baud rate and
 * state, and a flag that halts traffic.
 */
package com.velveria.pclinklibrary.connection;

/**
 * Operations of a serial link through a PL2303 USB adapter.
 */
public interface IPL2303Connection
{
	/**
	 * Opens the serial port; the state becomes connected once the baud rate is applied.
	 */
	void connect();

	/**
	 * Closes the serial port.
	 */
	void disconnect();

	/**
	 * @param baudRate decimal baud rate, e.g. "9600"
	 */
	void setBaudRate(String baudRate);

	int getState();

	/**
	 * Once set, sending and receiving stop.
	 */
	void setInterrupt(boolean interrupt);

	boolean isInterrupted();
}
