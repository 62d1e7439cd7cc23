/*
 * Unchecked signal that a receive timed out; callers need not declare it.
 */
package com.velveria.pclinklibrary.exceptions;

/**
 * No data arrived within the receive timeout.
 */
public class CommunicationTimeoutException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public CommunicationTimeoutException()
	{
		super();
	}
}
