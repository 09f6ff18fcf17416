/*
 * Checks expiry and removal of Cache entries, using real sleeps, so its timings are part of what
 * is tested.
 */
package com.ecom.core.cache;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CacheTest {

    @Test
    public void entryExpiresAndSecondPutMovesExpiry() throws Exception {
        Cache<String, String> cache = new Cache<String, String>();
        cache.put("No1", "Value of No1", 400, TimeUnit.MILLISECONDS);
        assertEquals("Value of No1", cache.get("No1"));
        // Timeline in milliseconds: the first put expires at 400, and the re-put at 250 moves
        // expiry to 650. The read at 500 therefore sees Value 2, and the read at 850 finds
        // nothing.
        Thread.sleep(250);
        cache.put("No1", "Value 2", 400, TimeUnit.MILLISECONDS);
        Thread.sleep(250);
        // the first expiry has passed, the second not
        assertEquals("Value 2", cache.get("No1"));
        Thread.sleep(350);
        assertNull(cache.get("No1"));
        // An expired entry is also absent for containsKey, not only for get.
        assertFalse(cache.containsKey("No1"));
    }

    @Test
    public void removeDropsEntry() {
        Cache<String, Integer> cache = new Cache<String, Integer>();
        cache.put("a", 1, 1, TimeUnit.MINUTES);
        assertTrue(cache.containsKey("a"));
        cache.remove("a");
        assertFalse(cache.containsKey("a"));
        assertNull(cache.get("a"));
        assertNull(cache.get("unknown"));
    }
}
