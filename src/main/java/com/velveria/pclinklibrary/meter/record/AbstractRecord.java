package com.velveria.pclinklibrary.meter.record;

import java.util.Arrays;
import java.util.List;

/**
 * This AbstractRecord is the base of all record's class.
 * <p>
 * This class also has three useful methods that let developers get the
 * rawRxCmdList.<br>
 * <br>
 * 1) getter: getRawRxCmdList();<br>
 * 2) convert rawRxCmdList to a comma-separated string:
 * convertrawRxCmdListToString();<br>
 * 3) convert rawRxCmdList to string and trim/clear the Velveria head/tail of the
 * command package: trimVelveriaBusHeaderAndTailFromrawRxCmdListAndConvertToString
 * ();<br>
 *
 */
public abstract class AbstractRecord {
	/**
	 * Holds the list passed to the constructor, not a copy, so changes made through the getter are
	 * seen by every method here.
	 */
	private List<int[]> mRawRxCmdList;

	public AbstractRecord(List<int[]> rawRxCmdList) {
		mRawRxCmdList = rawRxCmdList;
	}

	/**
	 * Convert rawRxCmdList to a string, joining the commands with commas
	 * 
	 * @return rawRxCmdListInString
	 */
	public final String convertrawRxCmdListToString() {
		StringBuilder rawRxSb = new StringBuilder();
		for (int i = 0; i < mRawRxCmdList.size(); ++i) {
			int[] rawRxCmd = mRawRxCmdList.get(i);
			// Every command but the last gets a trailing comma, so [[1, 2], [3]] gives "1,2,3". An
			// empty list gives "".
			if (i != (mRawRxCmdList.size() - 1)) {
				rawRxSb.append(convertRawRxCmdToFormatString(rawRxCmd));
				rawRxSb.append(",");
			} else {
				rawRxSb.append(convertRawRxCmdToFormatString(rawRxCmd));
			}
		}
		return rawRxSb.toString();
	}

	/**
	 * getter
	 * 
	 * @return rawRxCmdList
	 */
	public final List<int[]> getRawRxCmdList() {
		return mRawRxCmdList;
	}

	/**
	 * Trim/clear the Velveria head/tail of the command and convert to string
	 * 
	 * @return rawRxCmdListInString
	 */
	public final String trimVelveriaBusHeaderAndTailFromrawRxCmdListAndConvertToString() {
		StringBuilder sbRxCmdList = new StringBuilder("");
		for (int[] rawRxCmd : mRawRxCmdList) {
			// Skips the first two and the last two values of each command. A command of four or
			// fewer ints adds nothing.
			for (int i = 2; i < (rawRxCmd.length - 2); ++i) {
				sbRxCmdList.append(rawRxCmd[i]).append(",");
			}
		}
		// Drops the final comma. If nothing was appended, the length is 0 and substring(0, -1)
		// throws StringIndexOutOfBoundsException.
		return sbRxCmdList.substring(0, sbRxCmdList.length() - 1);
	}

	private String convertRawRxCmdToFormatString(int[] rawRxCmd) {
		// Arrays.toString gives "[1, 2, 3]". Removing the brackets and spaces leaves "1,2,3".
		return Arrays.toString(rawRxCmd).replace("[", "").replace("]", "")
				.replaceAll(" ", "");
	}
}
