package com.amap.api.navi.core;

/**
 * Thrown when a bean cannot be described or a JSON text cannot be read.
 */
public class JsonException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public JsonException(String message) {
        super(message);
    }
}
