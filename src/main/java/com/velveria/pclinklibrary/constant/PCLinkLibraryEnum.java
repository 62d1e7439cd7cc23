/*
 * Groups the enums passed between callers and the meter classes. Several ordinals are wire values,
 * so reordering their constants changes what is sent or decoded.
 */
package com.velveria.pclinklibrary.constant;

/**
 * Holder of the enumerations shared by the meter library: command variants, meter models, users
 * and the kinds of values that records carry.
 */
public class PCLinkLibraryEnum {

	/**
	 * Variant of Tx cmd 0x22: wake the meter up, or ask it for its project code.
	 */
	public enum CmdType {
		WakeUpMeter, ProjectCode
	}

	/**
	 * Supported meters. Each name is "TD" followed by the project code the meter reports, so
	 * valueOf("TD" + projectCode) finds the model.
	 */
	public enum MeterModel {
		/**
		 * Renaming a constant stops valueOf from finding that model.
		 */
		TD3258, TD3250, TD3252, TD3261, TD3280,
		TD4256, TD4257, TD4279, TD4272, TD4127, TD4282, TD4283,
		TD3132, TD3129, TD3128, TD3140,
		TD1261,
		TD8201, TD8255, TD8002,
		TD2551,
		TD4255, TD4240, TD4230
	}

	/**
	 * Whether a meter keeps records for one user or for several numbered users.
	 */
	public enum MeterUsers {
		/**
		 * AbstractMeter sends a nonzero user byte only for MultiUser.
		 */
		SingleUser, MultiUser
	}

	/**
	 * User whose records are read. CurrentUser is the user selected on the meter; the others are
	 * the numbered users of a multi-user meter. The ordinal is the user byte sent to the meter.
	 */
	public enum User {
		/**
		 * Example: User2 has ordinal 2, so a multi-user meter is asked for user byte 2.
		 * CurrentUser sends 0, the same byte a single-user meter always receives.
		 */
		CurrentUser, User1, User2, User3, User4
	}

	/**
	 * When a glucose sample was taken. The ordinal is the value the meter reports.
	 */
	public enum BloodGlucoseType {
		/**
		 * Reordering these constants would change which sample time each reported value maps to.
		 */
		General, BeforeMeal, AfterMeal
	}

	/**
	 * What a thermometer measured: a person, or the surface of an object.
	 */
	public enum ObjectType {
		Human, Surface
	}

	/**
	 * Irregular heartbeat indication of a pressure reading.
	 */
	public enum IHB {
		None, Detected
	}

	/**
	 * Gender a weight scale uses for its body composition values.
	 */
	public enum GenderType {
		Male, Female
	}
}
