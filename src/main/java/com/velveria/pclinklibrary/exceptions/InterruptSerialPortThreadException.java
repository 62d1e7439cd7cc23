/*
 * Unchecked, so it can pass up through send and receive without being declared.
 */
package com.velveria.pclinklibrary.exceptions;

/**
 * The serial link was interrupted on purpose, so no further data is sent or read.
 */
public class InterruptSerialPortThreadException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public InterruptSerialPortThreadException()
	{
		super();
	}
}
