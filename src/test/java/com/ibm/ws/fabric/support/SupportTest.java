/*
 * Checks three support utilities in one test: ConcurrentAutoMap calls create once per key and does
 * not keep a null result, Mutex refuses a timed attempt while held and grants an immediate one
 * once released, and Privileged.getClassLoader returns a class's loader, null for a bootstrap
 * class such as String.
 */
package com.ibm.ws.fabric.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.ws.fabric.support.collections.ConcurrentAutoMap;
import com.ibm.ws.fabric.support.locks.Mutex;
import com.ibm.ws.fabric.support.security.Privileged;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SupportTest {

    @Test
    public void autoMapMutexAndPrivileged() throws InterruptedException {
        final AtomicInteger created = new AtomicInteger();
        ConcurrentAutoMap<String, StringBuilder> map = new ConcurrentAutoMap<String, StringBuilder>() {
            public StringBuilder create(String key) {
                created.incrementAndGet();
                return "none".equals(key) ? null : new StringBuilder(key);
            }
        };
        StringBuilder a = map.get("a");
        assertSame(a, map.get("a"));
        // The second get of "a" returned the stored builder without calling create again.
        assertEquals(1, created.get());
        assertNull(map.get("none"));
        assertFalse(map.containsKey("none"));

        Mutex mutex = new Mutex();
        mutex.acquire();
        // The same thread still holds the mutex, so waiting 10 milliseconds fails.
        assertFalse(mutex.attempt(10));
        mutex.release();
        assertTrue(mutex.attempt(0));

        assertSame(getClass().getClassLoader(), Privileged.getClassLoader(getClass()));
        assertNull(Privileged.getClassLoader(String.class));
    }
}
