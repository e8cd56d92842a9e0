/*
 * Holds per-request replication state as plain mutable fields; CatalogAccessImpl.pollChanges reads
 * the client version and asks the triple store for changes since it.
 */
package com.galvofen.fabric.service;

import java.util.Date;

/**
 * Simple class that methods know to retrieve the replication context
 * details of a request.
 */
public class ReplicationContext {
	private String _cookie;
	private String _projectId;
	/**
	 * Defaults to 0 until set; when the store returns no history, pollChanges reports this number
	 * as both from- and to-version.
	 */
	private long _clientVersion;
	private Date _lastChecked;
	
	public void setCookie(String cookie) {
		_cookie = cookie;
	}

	public String getCookie() {
		return _cookie;
	}

	public long getClientVersion() {
		return _clientVersion;
	}

	public void setClientVersion(long clientVersion) {
		_clientVersion = clientVersion;
	}

	public String getProjectId() {
		return _projectId;
	}

	public void setProjectId(String projectId) {
		_projectId = projectId;
	}

	public Date getLastChecked() {
		return _lastChecked;
	}

	public void setLastChecked(Date lastChecked) {
		_lastChecked = lastChecked;
	}
}
