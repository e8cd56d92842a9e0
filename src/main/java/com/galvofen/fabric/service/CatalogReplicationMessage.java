package com.galvofen.fabric.service;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.framework.triples.VersionInfo;

/**
 * The message that transmits catalog updates from source to target.
 */
public class CatalogReplicationMessage {

	/**
	 * In the local replicator this is the source store's version read after polling, so it can be
	 * newer than the history's to version.
	 */
	private VersionInfo _latestVersion;
	/**
	 * The unique id of the source catalog, which may be null.
	 */
	private String _catalogId;
	/**
	 * Copied from the catalog history's cookie.
	 */
	private String _cookie;
	private CatalogHistory _catalogHistory;

	/**
	 * Catalog history.
	 * @return catalog history.
	 */
	public CatalogHistory getCatalogHistory() {
		return _catalogHistory;
	}

	/**
	 * Catalog history setter.
	 * @param catalogHistory to be set.
	 */
	public void setCatalogHistory(CatalogHistory catalogHistory) {
		_catalogHistory = catalogHistory;
	}

	/**
	 * Most recent model version info.
	 * @return latest version info.
	 */
	public VersionInfo getLatestVersion() {
		return _latestVersion;
	}

	/**
	 * latest version. setter.
	 * @param latestVersion to be set.
	 */
	public void setLatestVersion(VersionInfo latestVersion) {
		_latestVersion = latestVersion;
	}

	/**
	 * catalog id.
	 * @return catalog id.
	 */
	public String getCatalogId() {
		return _catalogId;
	}

	/**
	 * Catalog id setter
	 * @param catalogId to be set.
	 */
	public void setCatalogId(String catalogId) {
		_catalogId = catalogId;
	}

	/**
	 * Cookie. getter.
	 * @return cookie
	 */
	public String getCookie() {
		return _cookie;
	}

	/**
	 * Cookie setter.
	 * @param cookie to be set.
	 */
	public void setCookie(String cookie) {
		_cookie = cookie;
	}
}
