/*
 * Caches, per ModelAccess instance, the last version read from the store, and reads it again only
 * after the lifespan has passed since the previous read. Both public methods share one Data record
 * per ModelAccess. getCurrentVersion only refreshes; hasChangedSinceLastPoll refreshes and then
 * consumes a flag set whenever a refresh saw a different version.
 */
package com.galvofen.wsf.engine.dao;

import com.galvofen.wsf.modelstore.ModelAccess;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Tracks the current version of each model access, re-reading it at most
 * once per lifespan, and records whether it changed since the last poll.
 */
class VersionMonitor {

	VersionMonitor(long lifespan) {
		_lifespan = lifespan;
	}

	private final long _lifespan;
	/**
	 * Keys hold the ModelAccess weakly and compare by identity, not by equals.
	 */
	private final ConcurrentMap<Key, Data> _data = new ConcurrentHashMap<Key, Data>();

	public boolean hasChangedSinceLastPoll(final ModelAccess modelAccess) {
		final Data data = getModelAccessScopedData(modelAccess);
		updateLatestVersionIfNeeded(modelAccess, data);
		return data.pollChanges();
	}

	/**
	 * Returns the current version, cached until the lifespan has elapsed.
	 */
	public long getCurrentVersion(final ModelAccess modelAccess) {
		final Data data = getModelAccessScopedData(modelAccess);
		return updateLatestVersionIfNeeded(modelAccess, data);
	}

	private long updateLatestVersionIfNeeded(final ModelAccess modelAccess,
			final Data data) {
		long now = System.currentTimeMillis();
		// Example with lifespan 5000: a read at time 1000 sets the next check to 6000, so calls
		// before 6000 return the cached version. A lifespan of 0 reads again on every call.
		if (now >= data.getNextCheckMoment()) {
			final long version = modelAccess.getCurrentVersion();
			data.setLastKnownVersion(now, version);
			return version;
		}
		return data.getLastKnownVersion();
	}

	private Data getModelAccessScopedData(final ModelAccess modelAccess) {
		Data data = _data.get(new Key(modelAccess));
		if (data != null) {
			return data;
		}
		data = new Data();
		// putIfAbsent makes threads racing on a new key all end up with the same Data.
		Data sneak = _data.putIfAbsent(new Key(modelAccess), data);
		if (sneak == null) {
			return data;
		}
		return sneak;
	}

	private static final class Key extends WeakReference<ModelAccess> {

		Key(final ModelAccess referent) {
			super(referent);
			// The identity hash is captured now because the referent may be cleared later.
			_referentIdentity = System.identityHashCode(referent);
		}

		private final int _referentIdentity;

		@Override
		public int hashCode() {
			return _referentIdentity;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof Key) {
				Key that = (Key) o;
				return this.get() == that.get();
			}
			return false;
		}

	}

	private final class Data {

		/**
		 * Long.MIN_VALUE makes the first call always read the store.
		 */
		private long _nextCheckMoment = Long.MIN_VALUE;
		private long _lastKnownVersion;
		private boolean _shouldReport = false;

		synchronized long getNextCheckMoment() {
			return _nextCheckMoment;
		}

		synchronized void setLastKnownVersion(long moment, long version) {
			// The flag stays set until pollChanges. _lastKnownVersion starts at 0, so a first read
			// of any nonzero version also counts as a change.
			_shouldReport = _shouldReport || (_lastKnownVersion != version);
			_lastKnownVersion = version;
			_nextCheckMoment = (moment + _lifespan);
		}

		synchronized long getLastKnownVersion() {
			return _lastKnownVersion;
		}

		synchronized boolean pollChanges() {
			boolean result = _shouldReport;
			_shouldReport = false;
			return result;
		}
	}

}
