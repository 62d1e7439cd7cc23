/*
 * Integer codes for measurement kinds, from BLOOD_PRESSURE 1000 to BODY_MASS_INDEX 5000 in steps
 * of 1000. Nested groups hold a normal/abnormal flag, a severity scale and the body site of a
 * temperature reading.
 */
package com.braredor.hps.config;

/**
 * MeasuringIndex uses 1 for abnormal and 0 for normal. SynthesizeIndex rises from NORMAL 0 to
 * SEVERE 4, with SLIGHT at 1 and LIGHT at 2. TemperatureType uses 0 for unknown and 1 to 5 for the
 * sites.
 */
public class MeasurementDataType
{
	/**
	 * 血压值
	 */
	public static final int BLOOD_PRESSURE = 1000;

	/**
	 * 血糖值
	 */
	public static final int BLOOD_GLUCOSE = 2000;

	/**
	 * 血氧值
	 */
	public static final int BLOOD_OXYGEN = 3000;

	/**
	 * 体温值
	 */
	public static final int BODY_TEMPERATURE = 4000;

	/**
	 * 身体质量指
	 */
	public static final int BODY_MASS_INDEX = 5000;

	/**
	 * 正常，异常
	 * 
	 */
	public static class MeasuringIndex
	{
		/**
		 * 异常
		 */
		public static final int ABNORMAL = 1;

		/**
		 * 正常
		 */
		public static final int NORMAL = 0;
	}

	/**
	 * 重度 中度 轻度 正常
	 * 
	 */
	public static class SynthesizeIndex
	{
		/**
		 * 正常
		 */
		public static final int NORMAL = 0;
		/**
		 * 轻
		 */
		public static final int LIGHT = 2;
		/**
		 * 轻度
		 */
		public static final int SLIGHT = 1;
		/**
		 * 中度
		 */
		public static final int MODERATE = 3;
		/**
		 * 重度
		 */
		public static final int SEVERE = 4;
	}

	/**
	 * 体温的测温部位
	 * 
	 * 
	 */
	public static class TemperatureType
	{
		/**
		 * 未知
		 */
		public static final int UNKNOWN = 0;

		/**
		 * 以额头中心为基准点，以基准点左右各和上下侧向延展3.5厘米左右为探测区域
		 */
		public static final int FOREHEAD = 1;

		/**
		 * 耳部探测位置没有具体的要求，耳道与探头处于同一直线上即可
		 */
		public static final int EAR = 2;

		/**
		 * 腋下
		 */
		public static final int AXILLARY = 3;

		/**
		 * 直肠
		 */
		public static final int RECTAL = 4;

		/**
		 * 口腔
		 */
		public static final int ORAL = 5;
	}
}
