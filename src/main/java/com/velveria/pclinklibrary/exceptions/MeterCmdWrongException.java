/*
 * Unchecked, and unlike the other exceptions here it carries a message, which is passed to
 * RuntimeException.
 */
package com.velveria.pclinklibrary.exceptions;

/**
 * A frame from the meter is malformed: wrong length, marker, command code or checksum.
 */
public class MeterCmdWrongException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public MeterCmdWrongException(String message)
	{
		super(message);
	}
}
