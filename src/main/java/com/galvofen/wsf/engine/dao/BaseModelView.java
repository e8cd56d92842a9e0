/*
 * Base for views that read the model through a read-only session pinned to a model version.
 * getSession asks a VersionMonitor shared by all views for the current version of the configured
 * ModelAccess, and replaces the session only when that version is newer. Call setDocumentAccess
 * and setInterfaceFamily before the first query. Subclasses build their queries on that session.
 */
package com.galvofen.wsf.engine.dao;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;

/**
 * Base abstraction for accessing model information.
 */
public abstract class BaseModelView {

	/**
	 * Result-type array passed to find so that matches come back as model things.
	 */
	protected static final Class[] THING_ONLY = { IThing.class };

	/**
	 * Starts at -1 so that a first reported version of 0 or more opens a session.
	 */
	private long _workingVersion = -1;
	private InstanceAccess _session = null;
	private volatile ModelAccess _modelAccess = null;
	private volatile InterfaceFamily _interfaceFamily = null;

	public BaseModelView() {
	}

	public void setDocumentAccess(DocumentAccess documentAcess) {
		_modelAccess = documentAcess.asModelAccess();
	}

	public ModelAccess getModelAccess() {
		return _modelAccess;
	}

	public void setInterfaceFamily(InterfaceFamily family) {
		_interfaceFamily = family;
	}

	public InterfaceFamily getInterfaceFamily() {
		return _interfaceFamily;
	}

	protected synchronized InstanceAccess getSession() {
		long availableVersion = _vMonitor.getCurrentVersion(_modelAccess);

		// Example: with working version 7 and a reported 9, the old session is rolled back and a
		// new one opens at 9. A report of 7 or lower reuses the current session.
		if (availableVersion > _workingVersion) {
			if (_session != null) {
				_session.rollback();
			}
			_session = _modelAccess.createSession(availableVersion, SessionMode.READ_ONLY_SESSION, _interfaceFamily);
			_workingVersion = availableVersion;
		}

		return _session;
	}

	/**
	 * Implementations should override this to discard any already-fetched
	 * collections or values.
	 */
	protected synchronized void discardCached() {
	}

	/**
	 * Clears the flag it returns, so a change is reported to only one caller among all views
	 * sharing this ModelAccess.
	 */
	public boolean hasChangedSinceLastPoll() {
		return _vMonitor.hasChangedSinceLastPoll(_modelAccess);
	}

	private static long getCacheLifetime() {
		// The property gives the lifetime in milliseconds; a non-numeric value throws
		// NumberFormatException while the class initializes.
		String s = System.getProperty(VERSION_CACHE_LIFETIME);
		if (s != null) {
			return new Long(s).longValue();
		}
		String env = System.getProperty("environment");
		if ("unit_test".equals(env)) {
			return 0;
		}
		return DEFAULT_LIFETIME;
	}
	
	private static final VersionMonitor _vMonitor = new VersionMonitor(getCacheLifetime());
	private static final long DEFAULT_LIFETIME = 5000;
	
	public static final String VERSION_CACHE_LIFETIME = "version.cache.lifetime";
}
