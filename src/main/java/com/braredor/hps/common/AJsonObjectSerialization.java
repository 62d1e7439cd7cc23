/*
 * Converts objects to and from JSON through one static Jackson mapper. Every failure prints its
 * stack trace and returns null, so a caller cannot tell a failed parse from JSON that is literally
 * null.
 */
package com.braredor.hps.common;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * 类描述：对象与json字符串之间的转换。失败时返回null，调用方把null当作请求失败
 */
public class AJsonObjectSerialization {

	// Unknown keys are skipped, as servers add fields the entities do not declare.
	private static final ObjectMapper mapper = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 对象转换为json字符串
	 */
	public static String object2JsonStr(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json字符串转换为对象
	 */
	public static <T> T json2Object(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json数组字符串转换为对象列表
	 */
	public static List json2List(String json, Class<?> clazz) {
		try {
			// The collection type makes Jackson build elements of clazz instead of generic maps.
			// The raw List still needs an unchecked cast at the caller.
			return mapper.readValue(json, mapper.getTypeFactory()
					.constructCollectionType(List.class, clazz));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
