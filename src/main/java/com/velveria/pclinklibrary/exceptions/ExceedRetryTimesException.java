/*
 * Unchecked; receiveUntilLength throws it when ReceiveRxCmd returns null.
 */
package com.velveria.pclinklibrary.exceptions;

/**
 * Every attempt of a send-and-receive exchange ended without a valid reply.
 */
public class ExceedRetryTimesException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ExceedRetryTimesException()
	{
		super();
	}
}
