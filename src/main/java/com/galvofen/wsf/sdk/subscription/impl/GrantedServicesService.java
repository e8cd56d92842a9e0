/*
 * Returns the business services granted to a user in one language, computing them through a
 * policy-driven computation and caching them per user. Each call reads the model's current
 * version, and the versioned cache empties itself whenever that version changes, so cached results
 * do not outlive the version they were computed at. On a cache miss, a read lock stays held from
 * the lookup until the result is stored, which keeps a refresh from clearing the cache during the
 * computation. The setters must run before the first request.
 */
package com.galvofen.wsf.sdk.subscription.impl;

import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.spring.EngineSubsystem;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.sdk.subscription.impl.model.GrantedServicesComputation;
import com.galvofen.wsf.sdk.subscription.impl.model.ToXmlMapper;
import com.galvofen.wsf.support.cache.BlockingCache;
import com.galvofen.wsf.support.cache.CacheException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Internal service to read and cache service subscriptions.
 *
 */
public final class GrantedServicesService {

  private static final Log LOG = LogFactory.getLog(GrantedServicesService.class);

  private DocumentAccess _documentAccess;

  private EngineSubsystem _engine;

  private InterfaceFamily _interfaceFamily;

  private VersionedBlockingCache _cache;

  public GrantedServicesService() {
  }

  /**
   * The version is read once and passed to both the lookup and the store, so a result computed at
   * version 5 is stored only if the cache is still at 5.
   */
  public WBusinessService[] getGrantedServices(String userId, String lang) throws PolicyException {
    ModelAccess model = _documentAccess.asModelAccess();
    long version = model.getCurrentVersion();

    CachedValue cached = getOrMakeCachedValue(userId, version, lang);
    return cached.asResult();
  }

  /**
   * On a hit, the lock is already released. On a miss, the read lock from getAtVersion is still
   * held, and the finally block stores the value and releases that lock, even when the computation
   * throws.
   */
  private CachedValue getOrMakeCachedValue(String userId, long version, String lang)
      throws PolicyException {
    CachedValue cached = null;
    Map langToCachedValue = null;
    boolean cacheNeedsUnblocking = false;

    try {

      langToCachedValue = _cache.getAtVersion(userId, version, lang);
      cached = null == langToCachedValue ? null : (CachedValue) langToCachedValue.get(lang);

      if (null == cached) {

        // Set before computing, so a failing computation still reaches putAtVersion and the read
        // lock is released.
        cacheNeedsUnblocking = true;

        WBusinessService[] result = internalGetGrantedServices(userId, lang);
        cached = new CachedValue(result);
      }

    } catch (InterruptedException e) {
      throw new RuntimeException(e);

    } finally {

      if (cacheNeedsUnblocking) {
        // the user's results in other languages stay cached beside this one
        HashMap langsToCachedValues = null == langToCachedValue ? new HashMap()
            : new HashMap(langToCachedValue);
        // A copy is changed rather than the map the cache returned, and the whole copy then
        // replaces this user's entry.
        langsToCachedValues.put(lang, cached);
        _cache.putAtVersion(userId, langsToCachedValues, version);
      }
    }

    return cached;
  }

  private WBusinessService[] internalGetGrantedServices(String userId, String lang)
      throws PolicyException {
    ToXmlMapper mapper = new ToXmlMapper(lang);
    return computationForUser(userId).execute().toXml(mapper);
  }

  private GrantedServicesComputation computationForUser(String userId) {
    GrantedServicesComputation computation = new GrantedServicesComputation();
    computation.setPolicyManager(_engine.getPolicyManager());
    computation.setContextManager(_engine.getContextManager());
    InstanceAccess session = createSession();
    if (LOG.isDebugEnabled()) {
      LOG.debug("Servicing request using session at version " + session.getSessionVersion());
    }

    computation.setSession(session);
    computation.setUserId(userId);
    return computation;
  }

  private InstanceAccess createSession() {
    ModelAccess modelAccess = _documentAccess.asModelAccess();
    return modelAccess.createSession(-1, null, _interfaceFamily);
  }

  public void setDocumentAccess(DocumentAccess documentAccess) {
    _documentAccess = documentAccess;
  }

  public void setEngine(EngineSubsystem engine) {
    _engine = engine;
  }

  public void setInterfaceFamily(InterfaceFamily interfaceFamily) {
    _interfaceFamily = interfaceFamily;
  }

  public void setCache(BlockingCache cache) {
    _cache = new VersionedBlockingCache(cache);
  }

  /**
   * Maps each user id to a map from language to result, tagged with the model version it holds.
   * _cacheVersion starts at -1, so the first lookup at any other version clears the cache. The
   * read-write lock is fair, so a waiting refresh is not starved by a stream of new readers.
   */
  private static class VersionedBlockingCache {

    private final BlockingCache _internalCache;
    private long _cacheVersion = -1;
    private ReentrantReadWriteLock _rwLock;

    VersionedBlockingCache(BlockingCache cache) {
      _internalCache = cache;
      _rwLock = new ReentrantReadWriteLock(true);
    }

    /**
     * @return the user's results by language; the read lock stays held when the language misses
     */
    Map getAtVersion(String id, long version, String lang) throws InterruptedException {
      refreshVersionIfNeeded(version);
      Map cached = null;

      acquireReadLock();
      boolean deferReleaseReadLock = false;
      try {
        cached = internalGet(id);
        // A missing user entry and a missing language both count as a miss, and either way the
        // caller must follow with putAtVersion to release the lock.
        if (null == cached || null == cached.get(lang)) {
          deferReleaseReadLock = true;
        }

      } finally {

        if (!deferReleaseReadLock) {
          releaseReadLock();
        }
      }

      return cached;
    }

    /**
     * Example: one thread refreshes to 5, then another refreshes to 6 before the first takes its
     * read lock. The first computes at 5, finds 6 here and skips the put. The read lock is
     * released whether or not anything was stored.
     */
    void putAtVersion(String id, HashMap langToCachedValue, long version) {
      if (version == _cacheVersion) {
        _internalCache.put(id, langToCachedValue);
      }

      releaseReadLock();
    }

    private Map internalGet(String id) {
      try {
        return (HashMap) _internalCache.get(id);
      } catch (CacheException e) {
        throw new RuntimeException(e);
      }
    }

    private void refreshVersionIfNeeded(long version) throws InterruptedException {
      boolean needsRefresh = false;

      synchronized (this) {
        needsRefresh = version != _cacheVersion;
      }

      if (needsRefresh) {
        forceRefresh(version);
      }
    }

    /**
     * The write lock waits until every read lock, including one held across a computation, is
     * released; only then is the cache emptied and the new version recorded.
     */
    private void forceRefresh(long version) throws InterruptedException {
      try {
        acquireWriteLock();
        _internalCache.clear();

        synchronized (this) {
          _cacheVersion = version;
        }

      } catch (CacheException e) {
        throw new RuntimeException(e);

      } finally {
        releaseWriteLock();
      }
    }

    private void acquireReadLock() throws InterruptedException {
      _rwLock.readLock().lock();
    }

    private void releaseReadLock() {
      _rwLock.readLock().unlock();
    }

    private void acquireWriteLock() throws InterruptedException {
      _rwLock.writeLock().lock();
    }

    private void releaseWriteLock() {
      _rwLock.writeLock().unlock();
    }
  }

  /**
   * Holds one language's result array inside the per-user language map.
   */
  private static class CachedValue implements Serializable {

    private WBusinessService[] _result;

    CachedValue(WBusinessService[] result) {
      _result = result;
    }

    WBusinessService[] asResult() {
      return _result;
    }
  }
}
