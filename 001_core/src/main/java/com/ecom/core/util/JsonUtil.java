/*
 * Thin wrappers over Jackson 1.x's ObjectMapper that write objects as JSON strings or bytes and
 * read JSON back into objects, typed lists or an untyped collection. Each call creates its own
 * mapper, so no configuration or state is shared between calls.
 */
package com.ecom.core.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

public class JsonUtil {

	@Deprecated
	public String JSON_Object2String(Object ob) throws JsonGenerationException,
			JsonMappingException, IOException {
		ObjectMapper objectMapper = new ObjectMapper();
		return objectMapper.writeValueAsString(ob);
	}

	@Deprecated
	public List<?> JSON_String2List(String jsonString, Class<?> cls)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Builds the type ArrayList<cls>, so each element is bound to cls instead of being left as
		// a map.
		JavaType javaType = mapper.getTypeFactory().constructParametricType(
				ArrayList.class, cls);
		return mapper.readValue(jsonString, javaType);

	}

	public Collection JSON_String2Collection(String jsonString)
			throws JsonParseException, JsonMappingException, IOException {
		// With no element type given, Jackson fills the collection with its default types: maps
		// for objects and lists for arrays.
		return new ObjectMapper().readValue(jsonString,
				new TypeReference<Collection>() {
				});

	}

	@Deprecated
	public Object JSON_String2Object(String jsonString, Class<?> cls)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(jsonString, cls);

	}

	public Object JSON_byte2Object(byte[] jsonData, Class<?> cls)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(jsonData, cls);

	}

	public List JSON_byte2List(byte[] jsonData, Class<?> cls)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Byte-array counterpart of JSON_String2List: the result is an ArrayList whose elements
		// are instances of cls.
		JavaType javaType = mapper.getTypeFactory().constructParametricType(
				ArrayList.class, cls);
		return mapper.readValue(jsonData, javaType);

	}

	public byte[] JSON_Object2Byte(Object ob) throws JsonGenerationException,
			JsonMappingException, IOException {
		ObjectMapper objectMapper = new ObjectMapper();
		return objectMapper.writeValueAsBytes(ob);
	}

}
