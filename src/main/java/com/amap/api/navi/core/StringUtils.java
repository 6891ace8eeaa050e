package com.amap.api.navi.core;

import java.text.SimpleDateFormat;

/**
 * Output features, each one bit of JsonOutput.features, and the check of a @JsonParam format.
 */
public enum StringUtils {
    /** Writes class hints, so a whole BigDecimal keeps a trailing dot. */
    WriteClassName,
    /** Writes a null number as 0. */
    WriteNullNumberAsZero;

    /**
     * WriteClassName is 1, WriteNullNumberAsZero 2; reordering the constants changes the bits.
     */
    public final int mask = 1 << ordinal();

    /** Throws JsonException unless format is empty or a date pattern. */
    public static void validate(String format) {
        // A null format throws NullPointerException.
        if (format.length() == 0) {
            return;
        }
        try {
            // Throws IllegalArgumentException for a pattern it cannot read, such as an unknown
            // letter.
            new SimpleDateFormat(format);
        } catch (IllegalArgumentException e) {
            throw new JsonException("bad format: " + format);
        }
    }
}
