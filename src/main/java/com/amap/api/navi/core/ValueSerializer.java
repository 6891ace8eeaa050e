package com.amap.api.navi.core;

import java.lang.reflect.Type;

/**
 * Writes one value, held in a field of the given declared type, to the serializer's output.
 */
public interface ValueSerializer {
    /**
     * fieldType is the declared type; object's runtime class may be a subtype of it.
     */
    void write(JsonSerializerContext serializer, Object object, Object fieldName, Type fieldType);
}
