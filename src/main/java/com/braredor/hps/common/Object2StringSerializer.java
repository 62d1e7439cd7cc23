/*
 * A Jackson serializer that turns the value into a JSON string via
 * AJsonObjectSerialization.object2JsonStr and writes that String. The value therefore appears as a
 * quoted, escaped string rather than as a nested object.
 */
package com.braredor.hps.common;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * 
 * 类描述：实现了JsonSerializer接口，主要是进行对象的序列化
 */
public class Object2StringSerializer extends JsonSerializer<Object> {

	@Override
	public void serialize(Object value, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		//对象转换为json字符串
		jgen.writeObject(AJsonObjectSerialization.object2JsonStr(value));
	}

}
