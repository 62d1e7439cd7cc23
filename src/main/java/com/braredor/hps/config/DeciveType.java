/*
 * Device kind codes held as strings "1000" to "5000"; parsed as integers they equal the matching
 * MeasurementDataType values.
 */
package com.braredor.hps.config;

public class DeciveType
{
	/**
	 * 血压计
	 */
	public static final String FORA_BLOOD_PRESSURE = "1000";

	/**
	 * 血糖计
	 */
	public static final String FORA_BLOOD_GLUCOSE = "2000";

	/**
	 * 血氧计
	 */
	public static final String FORA_BLOOD_OXYGEN = "3000";

	/**
	 * 额温枪
	 */
	public static final String FORA_BODY_TEMPERATURE = "4000";

	/**
	 * 电子秤
	 */
	public static final String FORA_BODY_MASS_INDEX = "5000";

}
