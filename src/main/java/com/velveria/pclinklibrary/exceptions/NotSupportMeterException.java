/*
 * Unchecked and without a message, so callers learn only that the device is unsupported.
 */
package com.velveria.pclinklibrary.exceptions;

/**
 * The connected device is not a meter this library can talk to.
 */
public class NotSupportMeterException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public NotSupportMeterException()
	{
		super();
	}
}
