/*
 * Static array helpers. getByteArrayMerge copies first and then second into a new array, so {1,2}
 * and {3} give {1,2,3}, and it throws on a null argument.
 */
package com.braredor.hps.common;

/**
 * 通用操作工具
 */
public class ComOperationTool {

	/**
	 * 数组操作
	 */
	public static class ArrayOperation {

		/**
		 * 把两个字节数组按顺序合并为一个
		 */
		public static byte[] getByteArrayMerge(byte[] first, byte[] second) {
			byte[] merged = new byte[first.length + second.length];
			System.arraycopy(first, 0, merged, 0, first.length);
			System.arraycopy(second, 0, merged, first.length, second.length);
			return merged;
		}
	}
}
