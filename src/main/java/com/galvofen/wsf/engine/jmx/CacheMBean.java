/*
 * Management view of a named cache that can be cleared.
 */
package com.galvofen.wsf.engine.jmx;

import com.galvofen.wsf.support.cache.CacheException;

public interface CacheMBean {
  public String getName();
  public void clear() throws CacheException;
}
