package com.amap.api.navi.core;

import java.lang.reflect.Type;

/**
 * Reads one value of a given type from the parser's current token.
 */
public interface ValueDeserializer {
    <T> T deserialize(JsonParseContext parser, Type type, Object fieldName);
}
