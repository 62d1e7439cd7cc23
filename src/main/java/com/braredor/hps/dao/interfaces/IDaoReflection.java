/*
 * Contract for calling an operation chosen by name with string parameters.
 */
package com.braredor.hps.dao.interfaces;

import java.util.Map;

public interface IDaoReflection
{
	/**
	 * @param methodName
	 */
	Object invoke(String methodName, Map<String, String> requestParams);
}
