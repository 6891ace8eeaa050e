package com.amap.api.navi.core;

/**
 * A cached value under a key, kept by RecordStore.
 */
public final class CacheRecord implements StoredRecord {
    private String key;
    private String value;

    /**
     * For DbStore.query, which makes records reflectively and then sets their fields.
     */
    CacheRecord() {
    }

    public CacheRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    static String tableName() {
        return DbStore.tableName(CacheRecord.class);
    }

    /** All keys share the one table; DbStore tells rows apart by key. */
    static String tableNameFor(String key) {
        return tableName();
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheRecord)) {
            return false;
        }
        CacheRecord other = (CacheRecord) o;
        // key must not be null. value may be null, and two nulls match.
        return key.equals(other.key) && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Key only: records equal by key and value always share a hash.
        return key.hashCode();
    }
}
