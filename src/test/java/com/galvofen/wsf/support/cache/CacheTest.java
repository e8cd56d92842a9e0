/*
 * Builds caches through CacheFactory, which gives an in-memory LRU cache unless a JNDI name is set
 * and something is bound under it. It then checks the wrappers layered over such a cache: weak
 * references, self-population from a factory, and per-key blocking. Threaded tests submit gets to
 * a pool that each test instance creates and that stop shuts down afterwards, so a get still
 * blocked can't outlive its test. Waiting is measured with Future timeouts, so those tests rely on
 * short real delays.
 */
package com.galvofen.wsf.support.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.cache.InMemoryDistributedMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Test;

/**
 * The engine's caches as CacheFactory makes them and the wrappers the engine puts around them.
 */
public class CacheTest {

    /**
     * A new pool per test instance; shutdownNow in stop interrupts any get still blocked.
     */
    private final ExecutorService _threads = Executors.newCachedThreadPool();

    @After
    public void stop() {
        _threads.shutdownNow();
    }

    /**
     * Every cache built here has name test and capacity 10; a null jndiName asks for no
     * distributed map.
     */
    private static ICache lru(String jndiName) throws Exception {
        CacheFactory factory = new CacheFactory();
        factory.setCacheName("test");
        factory.setCapacity(10);
        factory.setDynaCacheJndiName(jndiName);
        return (ICache) factory.getObject();
    }

    @Test
    public void lruCacheDropsTheLeastRecentlyUsed() throws Exception {
        ICache cache = lru(null);
        assertTrue(cache instanceof SimpleLruCacheImpl);
        // Fills the cache exactly to its capacity of ten.
        for (int i = 0; i < 10; i++) {
            cache.put("k" + i, "v" + i);
        }
        // Reading k0 makes it the most recent, so adding the eleventh key evicts k1, the oldest
        // untouched one, and the size stays at ten.
        cache.get("k0");
        cache.put("k10", "v10");
        assertEquals("v0", cache.get("k0"));
        assertNull(cache.get("k1"));
        assertEquals(10, cache.getKeys().size());
        try {
            ((SimpleLruCacheImpl) cache).setCapacity(9);
            fail();
        } catch (IllegalArgumentException expected) {
            // below the minimum
        }
    }

    @Test
    public void cacheInTheHostsDistributedMap() throws Exception {
        // Binds an in-memory distributed map under the JNDI name so the factory finds it; this
        // needs a JNDI provider in the test environment.
        new InitialContext().rebind("services/cache/test", new InMemoryDistributedMap());
        try {
            ICache cache = lru("services/cache/test");
            assertTrue(cache instanceof DynaCacheBackedImpl);
            cache.put("k", "v");
            assertEquals("v", cache.get("k"));
            // clear empties the backing map as well, so the next get misses.
            cache.clear();
            assertNull(cache.get("k"));
        } finally {
            // Unbound in finally so the binding does not carry over into other tests.
            new InitialContext().unbind("services/cache/test");
        }
        // A name with nothing bound makes the factory fall back to the LRU cache instead of
        // failing.
        assertTrue(lru("services/cache/unbound") instanceof SimpleLruCacheImpl);
    }

    @Test
    public void weakReferenceCacheGivesTheLatestPut() throws Exception {
        WeakReferenceCache cache = new WeakReferenceCache();
        cache.setCache(lru(null));
        String key = "k";
        // Both values are string literals and stay reachable, so this checks replacement on the
        // same key, not collection.
        cache.put(key, "old");
        cache.put(key, "new");
        assertEquals("new", cache.get(key));
    }

    @Test
    public void keyValuePairIsReadBackFromItsSerializedForm() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Round-trips through Java serialization; equality after reading shows KeyValuePair
        // compares by key and value, not identity.
        out.writeObject(new KeyValuePair("k", "v"));
        out.close();
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new KeyValuePair("k", "v"), read);
        assertEquals("v", ((KeyValuePair) read).getValue());
    }

    @Test
    public void selfPopulatingCacheComputesMissesOnce() throws Exception {
        final AtomicInteger computed = new AtomicInteger();
        SelfPopulatingCache cache = new SelfPopulatingCache();
        cache.setCache(lru(null));
        cache.setCacheEntryFactory(new CacheEntryFactory() {
            public Serializable createEntry(Serializable key) throws Exception {
                computed.incrementAndGet();
                if ("bad".equals(key)) {
                    throw new DetailedCacheException("dev", "user");
                }
                return key + "!";
            }
        });
        // The first get computes a! and the second is a hit, so the factory has been called once.
        assertEquals("a!", cache.get("a"));
        assertEquals("a!", cache.get("a"));
        assertEquals(1, computed.get());
        // Each of the two attempts at bad must rethrow the factory's own exception so the user
        // details survive, bringing the call count to 1 + 2 = 3.
        for (int i = 0; i < 2; i++) {
            try {
                cache.get("bad");
                fail();
            } catch (DetailedCacheException expected) {
                assertEquals("user", expected.getUserDetails());
            }
        }
        // the failed key is not left locked: it was computed again
        assertEquals(3, computed.get());
    }

    @Test
    public void blockingCacheHoldsOtherCallersUntilThePut() throws Exception {
        final BlockingCache cache = new BlockingCache();
        cache.setCache(lru(null));
        // A miss returns null and leaves the key held for this caller until it puts a value.
        assertNull(cache.get("k"));
        // Another thread's get on the held key must block.
        Future<Serializable> waiting = getLater(cache, "k");
        assertStillWaiting(waiting);
        // The put releases the key and the waiting get returns v.
        cache.put("k", "v");
        assertEquals("v", waiting.get(5, TimeUnit.SECONDS));

        // a put after a hit does not open the key to two misses at once
        cache.put("k", "w");
        // clear drops the entry, so the next get misses and holds the key again, and a second
        // reader must block again.
        cache.clear();
        assertNull(cache.get("k"));
        Future<Serializable> second = getLater(cache, "k");
        assertStillWaiting(second);
        cache.put("k", "x");
        assertEquals("x", second.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void missWithoutPutBlocksOnlyUntilTheTimeout() throws Exception {
        BlockingCache cache = new BlockingCache();
        cache.setCache(lru(null));
        // Waiters give up after 200 ms instead of blocking indefinitely.
        cache.setTimeoutMillis(200);
        assertNull(cache.get("k"));
        // nobody puts: the next caller goes on after the timeout, and its put frees the key
        assertNull(getLater(cache, "k").get(5, TimeUnit.SECONDS));
        cache.put("k", "v");
        cache.clear();
        assertNull(cache.get("k"));
        cache.put("k", "w");
        // The 150 ms limit is shorter than the 200 ms timeout, so this get must be a plain hit,
        // not a wait that happened to expire.
        assertEquals("w", getLater(cache, "k").get(150, TimeUnit.MILLISECONDS));
    }

    /**
     * Runs a get on a pool thread and returns its Future, so the test thread can put while that
     * get waits.
     */
    private Future<Serializable> getLater(final ICache cache, final String key) {
        return _threads.submit(new Callable<Serializable>() {
            public Serializable call() throws Exception {
                return cache.get(key);
            }
        });
    }

    /**
     * Passes only if the future times out within 300 ms; a value returned that early means the get
     * did not block.
     */
    private static void assertStillWaiting(Future<?> f) throws Exception {
        try {
            f.get(300, TimeUnit.MILLISECONDS);
            fail("did not wait");
        } catch (TimeoutException expected) {
            // blocked
        }
    }
}
