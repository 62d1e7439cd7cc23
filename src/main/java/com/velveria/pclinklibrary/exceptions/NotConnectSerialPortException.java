/*
 * Unchecked; thrown by receive and send without a link, by listen, and when no adapter exists.
 */
package com.velveria.pclinklibrary.exceptions;

/**
 * The serial link (USB adapter or Bluetooth socket) is not open.
 */
public class NotConnectSerialPortException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public NotConnectSerialPortException()
	{
		super();
	}
}
