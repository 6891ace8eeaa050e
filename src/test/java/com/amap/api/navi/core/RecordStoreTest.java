/*
 * Checks that RecordStore keeps a single entry per key and loads them back in save order.
 */
package com.amap.api.navi.core;

import static org.junit.Assert.assertEquals;


import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    @Test
    public void savesARecordOnceAndLoadsAllBack() {
        RecordStore store = new RecordStore(RuntimeEnvironment.getApplication(), false);
        CacheRecord station = new CacheRecord("station", "42");
        CacheRecord card = new CacheRecord("card", "7");
        CacheRecord newer = new CacheRecord("station", "43");

        // Saving station twice leaves one entry; newer, with the same key, replaces it and moves
        // after card, so card comes before newer.
        store.save(station);
        store.save(station);
        store.save(card);
        store.save(newer);

        assertEquals(Arrays.asList(card, newer), store.loadAll());
    }
}
