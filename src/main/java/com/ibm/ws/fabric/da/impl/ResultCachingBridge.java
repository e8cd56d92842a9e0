/*
 * Caches the outcome of dynamic selection under a key made from a computation's key context, so
 * later invocations with equal key properties can skip work. A result is read into a computation
 * by fillInFromResultCache, written from it by contributeToResultCache once a selection is
 * registered, and marked on exit when the container used the policy. The key is stored on the
 * computation by getResultCacheKey, and both write paths only reuse that stored key, so a lookup
 * must come first.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.DaEndpointSelection;
import com.ibm.ws.fabric.da.api.ExitJob;
import com.ibm.ws.fabric.da.cache.DaCacheKey;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.mediation.SubscriptionInfo;
import com.galvofen.wsf.support.cache.CacheException;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResultCachingBridge extends ContextAwareBridge {

	private static final Log LOG = DaImplGlobalization.getLog(ResultCachingBridge.class);
	
	private DaResultCacheImpl _resultCache;
	
	/**
	 * The key is built once and kept on the computation; a null key is stored too, so each later
	 * call tries to build it again.
	 */
	Serializable getResultCacheKey(ComputationBridge computation) throws ContextException {
		
		Serializable key = computation.getResultCacheKey();
		
		if (null == key) {
			key = buildResultCacheKey(computation);
			computation.setResultCacheKey(key);
		}
		
		return key;
	}
	
	/**
	 * Returns null when the computation has no key context, which the cache methods treat as "do
	 * not cache".
	 */
	Serializable buildResultCacheKey(ComputationBridge computation) throws ContextException {
		
		ContextImpl keyContext = computation.getKeyContext(); 
		
		if (null == keyContext) {
			return null;
		}
		
		// The key holds a copy of the key context's properties, so only equal property maps give
		// equal keys.
		return DaCacheKey.create("da-result", new HashMap(keyContext.getProperties()));
	}
	
	/**
	 * Returns without touching the computation on a null key, a failed lookup, a miss, or an entry
	 * not valid at the policy moment.
	 */
	void fillInFromResultCache(ComputationBridge computation) throws ContextException {
		
		Serializable resultKey = getResultCacheKey(computation);
		
		if (null == resultKey) {
			LOG.error(DaImplGlobalization.getMLMessage("da.impl.could.not.build.cache.key.developer.assumption.violated", computation));
			return;
		}
		
		DaCachedResult cached;
		
		try {
			cached = getCachedResult(resultKey);
		} catch (CacheException ce) {
			LOG.debug("Cache lookup for " + resultKey + " failed" , ce);
			return;
		}
		
		if (null == cached) {
			LOG.debug("Nothing cached for " + resultKey);
			return;
		}
		
		// The policy moment is expected to be set before this is called; buildPolicy sets it
		// first.
		long moment = computation.getPolicyMoment();
		
		if (!cached.isValidAt(moment)) {
			LOG.debug("Cached value is not valid for moment " + moment);
			return;
		}
		
		SelectionProgressImpl progress = computation.asSelectionProgress();
		
		SubscriptionInfo subsInfo = cached.getSubscriptionInfo();
		CandidateList candidates = cached.getEndpointCandidates();
		DaEndpointSelection selection = cached.getEndpointSelection();
		String pvID = cached.getProcessVariationID();
		String pvName = cached.getProcessVariationName();
		
		if (null == subsInfo) {
			LOG.debug("Cache had null subscription info");
		}
		
		if (null == candidates) {
			LOG.debug("Cache had null candidates list");
		}

		if (null == selection) {
			LOG.debug("Cache had null endpoint selection");
		}
		
		if (null == pvID) {
			LOG.debug("Cache had null process variation ID");
		}
		
		if (null == pvName) {
			LOG.debug("Cache had null process variation name");
		}
		
		// Null fields are copied as well, so a cached null clears whatever value the computation
		// held.
		computation.setSubscriptionInfo(subsInfo);
		progress.setEndpointCandidates(candidates);
		computation.setEndpointSelection(selection);
		computation.setContextUpdates(cached.getContextUpdates());
		computation.setPolicyUsedPostInvoke(cached.isPolicyUsedPostInvoke());
		progress.setProcessVariationID(pvID);
		progress.setProcessVariationName(pvName);
	}
	
	/**
	 * Uses only the key stored earlier on the computation and never builds one; without it an
	 * error is logged and nothing is cached. The policy-used flag is not taken from the
	 * computation here.
	 */
	void contributeToResultCache(ComputationBridge computation) {
		
		LOG.debug("Caching results");
		Serializable resultKey = useKnownCacheKey(computation);
		
		if (null == resultKey) {
			return;
		}
		
		SelectionProgressImpl progress = computation.asSelectionProgress();
		DaCachedResult cached = new DaCachedResult();
		
		SubscriptionInfo subsInfo = computation.getSubscriptionInfo();
		CandidateList candidates = progress.getEndpointCandidates();
		DaEndpointSelection selection = computation.getEndpointSelection();
		String pvID = progress.getProcessVariationID();
		String pvName = progress.getProcessVariationName();
		
		if (null == subsInfo) {
			LOG.debug("Computation had null subscription info");
		}
		
		if (null == candidates) {
			LOG.debug("Computation had null candidates list");
		}

		if (null == selection) {
			LOG.debug("Computation had null endpoint selection");
		}
		
		if (null == pvID) {
			LOG.debug("Computation had null process variation ID");
		}
		
		if (null == pvName) {
			LOG.debug("Computation had null process variation name");
		}
		
		cached.setSubscriptionInfo(subsInfo);
		cached.setEndpointCandidates(candidates);
		cached.setEndpointSelection(selection);
		cached.setContextUpdates(computation.getContextUpdates());
		cached.setProcessVariationID(pvID);
		cached.setProcessVariationName(pvName);
		
		updateCachedResult(resultKey, cached);
	}
	
	/**
	 * Only flips the policy-used flag on an entry already in the cache; a miss or a failed lookup
	 * leaves the cache as it was.
	 */
	void contributeToResultCache(ComputationBridge computation, ExitJob job) {
		/*
		 * Only record usage when the container used the selection policy.
		 */
		if (job.isPolicyUsedByContainer()) {
			
			Serializable resultKey = useKnownCacheKey(computation);
			
			if (null == resultKey) {
				return;
			}
			
			LOG.debug("Updating cache with selection policy usage details");
			
			DaCachedResult cached;
			
			try {
				cached = getCachedResult(resultKey);
			} catch (CacheException ce) {
				LOG.debug("Cache lookup for " + resultKey + " failed" , ce);
				return;
			}
			
			if (null == cached) {
				LOG.debug("Nothing cached for " + resultKey);
				return;
			}
			
			cached.setPolicyUsedPostInvoke(true);
			updateCachedResult(resultKey,  cached);
		}
	}
	
	/**
	 * Logs an error for a missing key but still returns null, which callers take as a reason to
	 * skip caching.
	 */
	private Serializable useKnownCacheKey(ComputationBridge computation) {
		
		Serializable resultKey = computation.getResultCacheKey();
		
		if (null == resultKey) {
			LOG.error(DaImplGlobalization.getMLMessage("da.impl.could.not.get.cache.key.developer.assumption.violated", computation));
		}
		
		return resultKey;
	}

	private DaCachedResult getCachedResult(Serializable key) throws CacheException {
		
		// The cast relies on entries being stored through updateCachedResult, which only takes a
		// DaCachedResult.
		return (DaCachedResult)(_resultCache.get(key));
	}
	
	private void updateCachedResult(Serializable key, DaCachedResult value) {
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Storing in cache under key " + key);
		}
		
		_resultCache.put(key, value);
	}
	
	public void setResultCache(DaResultCacheImpl resultCache) {
		_resultCache = resultCache;
	}
	
	/**
	 * Only the result cache is listed here; subclasses add their own caches to this list.
	 */
	public List<? extends CacheMBean> getCacheMBeans() {
		return Collections.singletonList(_resultCache);
	}
}
