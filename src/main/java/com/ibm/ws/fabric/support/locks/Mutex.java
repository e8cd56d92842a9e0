package com.ibm.ws.fabric.support.locks;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A mutex is a single lock, backed by a semaphore with one permit.
 */
public class Mutex {
    /**
     * One permit gives mutual exclusion, but a semaphore has no owner, so any thread may release.
     */
    private Semaphore lock = new Semaphore(1);
    
    /**
     * Acquire the lock.
     * 
     * @throws InterruptedException if we are interrupted while waiting for 
     *      the lock.
     */
    public void acquire() throws InterruptedException {
        this.lock.acquire();
    }

    /**
     * Attempt to acquire the lock.
     * 
     * @param msecs how long to wait for the lock
     * @return true if we acquired the lock; false if not.
     * @throws InterruptedException if we are interrupted while waiting for
     *      the lock.
     */
    public boolean attempt(long msecs) throws InterruptedException {
        // Returns false after msecs; zero or less means no waiting at all.
        return this.lock.tryAcquire(msecs, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Release the lock.
     */
    public void release() {
        // Pair each call with a successful acquire or attempt; an extra release adds a permit and
        // lets two holders in.
        this.lock.release();
    }
}
