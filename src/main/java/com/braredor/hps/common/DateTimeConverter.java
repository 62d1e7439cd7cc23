/*
 * Converts between Date values and strings using a pattern of the tokens yyyy, MM, dd, hh, mm, ss
 * and SSS, handled by plain text replacement and positional slicing rather than by a formatter.
 * format(regular, date) swaps each token for the unpadded calendar field. parse(regular, date)
 * walks the pattern token by token and uses the separator after each token to cut that field out
 * of the input, then sets every field on a Calendar. The remaining helpers give a fixed-format
 * timestamp and two yyyy-MM-dd strings, one for a year back and one for tomorrow.
 */
package com.braredor.hps.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间格式转换
 */
public class DateTimeConverter {

	/**
	 * Tokens are matched as case-sensitive literal substrings, so MM (month) and mm (minute) stay
	 * distinct; both pattern methods treat hh as the 24-hour field.
	 */
	private static final String year = "yyyy";
	private static final String month = "MM";
	private static final String day = "dd";
	private static final String hour = "hh";
	private static final String minute = "mm";
	private static final String second = "ss";
	private static final String millisecond = "SSS";

	// 根据正则表达式将Date转换成String
	public static String format(String regular, Date date) throws Exception {

		// "".equals(regular) is false for null, so the null test after it still catches a null
		// pattern.
		if ("".equals(regular) || regular == null)
			throw new Exception("regular can't be empty or null!");

		if (date == null)
			throw new Exception("date can't be null!");

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Each token becomes the unpadded field value, and String.replace changes every
		// occurrence, e.g. "hh:mm" at 9:05 gives "9:5". The replacements are digits only, so they
		// cannot form a token that a later step would match.
		if (regular.contains(year)) {
			regular = regular.replace(year, Integer.toString(cal
					.get(Calendar.YEAR)));
		}

		if (regular.contains(month)) {
			// java月份从0开始，故加1
			regular = regular.replace(month, Integer.toString(cal
					.get(Calendar.MONTH) + 1));
		}

		if (regular.contains(day)) {
			regular = regular.replace(day, Integer.toString(cal
					.get(Calendar.DATE)));
		}

		if (regular.contains(hour)) {
			regular = regular.replace(hour, Integer.toString(cal
					.get(Calendar.HOUR_OF_DAY)));
		}

		if (regular.contains(minute)) {
			regular = regular
					.replace(minute, Integer.toString(cal.get(Calendar.MINUTE)));
		}

		if (regular.contains(second)) {
			regular = regular
					.replace(second, Integer.toString(cal.get(Calendar.SECOND)));
		}

		if (regular.contains(millisecond)) {
			regular = regular.replace(millisecond, Integer.toString(cal
					.get(Calendar.MILLISECOND)));
		}

		return regular;
	}
	
	/**
	 * 
	 * 描述：格式化时间为固定格式：yyyy:MM:dd hh:mm:ss SSS
	 * @param date
	 * @return
	 */
	public static String format(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd hh:mm:ss SSS");
		return sdf.format(date);
	}
	/**
	 * 
	 * 描述：未实现，始终返回null
	 * @param dateStr
	 * @return
	 */
	public static Date parse(String dateStr){
		return null;
	}
	// 根据正则表达式将String转换成Date
	public static Date parse(String regular, String date) throws Exception {

		// Fields missing from the pattern stay "0". The default Calendar is lenient, so month 0 -
		// 1 and day 0 are rolled back rather than rejected.
		String yearStr = "0", monthStr = "0", dayStr = "0", hourStr = "0", minuteStr = "0", secondStr = "0", milSecondStr = "0";
		if ("".equals(regular) || regular == null)
			throw new Exception("regular can't be empty or null!");

		if ("".equals(date) || date == null)
			throw new Exception("date can't be null!");

		// The Calendar starts at the current time, but every field from YEAR to MILLISECOND is set
		// below, so the result does not depend on it.
		Calendar cal = Calendar.getInstance();
		// 若正则表达式中包含年，则提取and date中的年
		if (regular.contains(year)) {
			// Cutting the pattern to the text after the token makes charAt(0) the separator that
			// follows it. If nothing follows a token other than SSS, charAt(0) throws
			// StringIndexOutOfBoundsException. Input is consumed in the fixed order yyyy, MM, dd,
			// hh, mm, ss, SSS, so the pattern must list its tokens in that order.
			regular = regular.substring(regular.indexOf(year) + year.length());

			// The field is read as exactly the token's width, taken just before the first
			// occurrence of the separator in the remaining input, so fields must be zero-padded.
			// For "hh:mm:ss SSS" on "14:05:09 123" this yields "14", then "05", "09" and "123".
			yearStr = getElementFromDataStr(regular.charAt(0), regular, date,
					year);

			// This drops the field plus one character, so every separator must be a single
			// character.
			date = date.substring(year.length() + 1);
		}

		if (regular.contains(month)) {
			regular = regular
					.substring(regular.indexOf(month) + month.length());
			monthStr = getElementFromDataStr(regular.charAt(0), regular, date,
					month);

			date = date.substring(month.length() + 1);
		}

		if (regular.contains(day)) {
			regular = regular.substring(regular.indexOf(day) + day.length());
			dayStr = getElementFromDataStr(regular.charAt(0), regular, date,
					day);

			date = date.substring(day.length() + 1);
		}

		if (regular.contains(hour)) {
			regular = regular.substring(regular.indexOf(hour) + hour.length());
			hourStr = getElementFromDataStr(regular.charAt(0), regular, date,
					hour);

			date = date.substring(hour.length() + 1);
		}

		if (regular.contains(minute)) {
			regular = regular.substring(regular.indexOf(minute)
					+ minute.length());
			minuteStr = getElementFromDataStr(regular.charAt(0), regular, date,
					minute);

			date = date.substring(minute.length() + 1);
		}

		if (regular.contains(second)) {
			regular = regular.substring(regular.indexOf(second)
					+ second.length());
			secondStr = getElementFromDataStr(regular.charAt(0), regular, date,
					second);

			date = date.substring(second.length() + 1);
		}

		if (regular.contains(millisecond)) {
			regular = regular.substring(regular.indexOf(millisecond)
					+ millisecond.length());

			// Whatever input is left after the seconds field is trimmed and taken whole as the
			// milliseconds.
			milSecondStr = date.trim();
		}

		// Integer.parseInt throws NumberFormatException if a sliced field contains anything other
		// than an optional sign and digits.
		cal.set(Calendar.YEAR, Integer.parseInt(yearStr));
		// java月份从0开始，故减1
		cal.set(Calendar.MONTH, Integer.parseInt(monthStr) - 1);
		cal.set(Calendar.DATE, Integer.parseInt(dayStr));
		// The "hh" field is read as 0 to 23, as format writes it.
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStr));
		cal.set(Calendar.MINUTE, Integer.parseInt(minuteStr));
		cal.set(Calendar.SECOND, Integer.parseInt(secondStr));
		cal.set(Calendar.MILLISECOND, Integer.parseInt(milSecondStr));

		return cal.getTime();
	}
	
	/**
	 * 
	 * 	描述：获取一年前的日期
	 * @return
	 */
	public static String getBeginTime() {
		// The date is a year back from now in the default time zone. Calendar.add pins a day that
		// does not exist in the target month to that month's last day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		Calendar beginCalendar=Calendar.getInstance();
		// 减一年
		beginCalendar.add(Calendar.YEAR, -1);
		return df.format(beginCalendar.getTime());
	}

	/**
	 * 
	 * 描述：获取明天的日期
	 * @return
	 */
	public static String getEndTime() {
		// Adding one DATE carries over the ends of months and years.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		Calendar endCalendar=Calendar.getInstance();
		// 加一天
		endCalendar.add(Calendar.DATE, 1);
		return df.format(endCalendar.getTime());
	}


	// 根据日期格式符，将sign之前的date中的数字提取出来
	private static String getElementFromDataStr(char sign, String regular,
			String date, String type) {
		// If the separator is absent, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		int signIndex = date.indexOf(sign);
		return date.substring(signIndex - type.length(), signIndex);

	}
}
