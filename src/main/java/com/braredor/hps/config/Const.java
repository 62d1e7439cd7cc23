/*
 * Shared constants: result codes, local table names each paired with a type number, verification
 * code purposes, preference keys, and four growing download wait times in seconds (10, 20, 30,
 * 50).
 */
package com.braredor.hps.config;

public class Const
{
	public static final String SESSION_INFO = "session_info";

	/**
	 * Success is 0, the same value as StatusCode.SUCCESSFUL, while this error code 1000 matches
	 * none of the StatusCode failure values.
	 */
	public static final int SUCCESS_CODE = 0; // 成功状态

	public static final int ERR_CODE = 1000; // 错误状态

	public static final String MAC_DEFAULT_VALUE = ""; // 默认值

	/**
	 * 数据库
	 */
	public static final String BLOOD_PRESSURE = "blood_pressure";
	/**
	 * Each table name is followed by its type number, running 1 to 5 in the order pressure,
	 * glucose, oxygen, forehead temperature, weight scale; these differ from the 1000-5000 codes
	 * in MeasurementDataType.
	 */
	public static final int BLOOD_PRESSURE_TYPE = 1;
	public static final String BLOOD_GLUCOSE = "blood_glucose";
	public static final int BLOOD_GLUCOSE_TYPE = 2;
	public static final String BLOOD_OXYGEN = "blood_oxygen";
	public static final int BLOOD_OXYGEN_TYPE = 3;
	public static final String FOREHEAD_TEMPERATURE = "forehead_temperature";
	public static final int FOREHEAD_TEMPERATURE_TYPE = 4;
	public static final String WEIGHT_SCALE = "weight_scale";
	public static final int WEIGHT_SCALE_TYPE = 5;
	public static final int COUNT = 50;

	public static final int SCALE_LENGHT = 80;

	/**
	 * 验证码类型
	 * 
	 */
	public static class ValidCodeType
	{
		// 注册
		public static final short REGIST = 0x01;

		// 找回密码
		public static final short RETRIEVE = 0x02;

		// 绑定手机
		public static final short BINDPHOME = 0x03;
	}

	/**
	 * 设置界面的share更新数据的key
	 */
	public static final String SETTING_INFOS = "SettingConfig";

	/**
	 * 是否是有新版本升级数据
	 */
	public static final String isVersionNew = "IS_VERSION_NEW";

	/**
	 * 是否显示升级提示
	 */
	public static final String updatePromptShow = "UPDATE_PROMPT_SHOW";

	/**
	 * 下载时间设置（设置第一次 时间为10秒）
	 */
	public static final int TIMES1 = 10;

	/**
	 * 下载时间设置（设置第二次时间为20秒）
	 */
	public static final int TIMES2 = 20;

	/**
	 * 下载时间设置（设置第三次时间为30秒）
	 */
	public static final int TIMES3 = 30;

	/**
	 * 下载时间设置（设置第四次时间为50秒）
	 */
	public static final int TIMES4 = 50;
}
