package com.amap.api.navi.core;

/**
 * What a ValueSerializer writes to.
 */
public final class JsonSerializerContext {
    /**
     * Everything a serializer writes lands in this one output.
     */
    public final JsonOutput out;

    public JsonSerializerContext(JsonOutput out) {
        this.out = out;
    }
}
