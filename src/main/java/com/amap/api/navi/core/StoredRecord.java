package com.amap.api.navi.core;

/**
 * A record DbStore keeps: a row in the table of its class, one text column per field, found by
 * its key.
 */
public interface StoredRecord {
    /**
     * The value DbStore finds this record's row by.
     */
    String getKey();
}
