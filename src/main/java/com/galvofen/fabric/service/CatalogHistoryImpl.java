package com.galvofen.fabric.service;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.VersionInfo;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A catalog history contains a replication snapshot of catalog contents and
 * metadata for easy transmission, reception, and variable access. This
 * class provides basic setters and getters and a number of utilities
 * for repackaging operations.
 */
public class CatalogHistoryImpl implements CatalogHistory {

	/**
	 * Versions may be null. The version-number getters then throw NullPointerException.
	 */
	private VersionInfo _fromVersion;
	private VersionInfo _toVersion;
	private Collection _inserts;
	private Collection _deletes;
	private Collection _refreshes;
	private Collection _refreshNamespaces;
	private String _cookie;

	/**
	 * Refreshes namespaces.
	 * 
	 * @return Returns the refresh namespaces.
	 */
	public Collection getRefreshNamespaces() {
		// Unset namespaces read as an immutable empty list.
		if(_refreshNamespaces == null) {
			return Collections.EMPTY_LIST;
		} else {
			return _refreshNamespaces;
		}
	}

	public String getCookie() {
		return _cookie;
	}

	public void setCookie(String cookie) {
		_cookie = cookie;
	}

	/**
	 * From version.
	 * 
	 * @return The from version
	 */
	public VersionInfo getFromVersion() {
		return _fromVersion;
	}

	/**
	 * Refreshes namespaces.
	 * 
	 * @param refreshSpaces the refresh namespaces to set.
	 */
	public void setRefreshNamespaces(Collection refreshSpaces) {
		_refreshNamespaces = refreshSpaces;
	}

	/**
	 * From version.
	 * 
	 * @param fromVersion the fromVersion to set
	 */
	public void setFromVersion(VersionInfo fromVersion) {
		_fromVersion = fromVersion;
	}

	/**
	 * To version.
	 * 
	 * @return Returns the toVersion.
	 */
	public VersionInfo getToVersion() {
		return _toVersion;
	}

	/**
	 * To version.
	 * 
	 * @param toVersion the toVersion to set
	 */
	public void setToVersion(VersionInfo toVersion) {
		this._toVersion = toVersion;
	}

	/**
	 * Inserts
	 * 
	 * @return Returns the inserts.
	 */
	public Collection getInserts() {
		// Unset collections read as immutable empty sets. Setters keep the caller's collection, so
		// later edits to it show through here.
		return (null == _inserts) ? Collections.EMPTY_SET : _inserts;
	}

	/**
	 * Inserts
	 * 
	 * @param inserts the inserts to set.
	 */
	public void setInserts(Collection inserts) {
		this._inserts = inserts;
	}

	/**
	 * Deletes
	 * 
	 * @return Returns the deletes.
	 */
	public Collection getDeletes() {
		return (null == _deletes) ? Collections.EMPTY_SET : _deletes;
	}

	/**
	 * Deletes
	 * 
	 * @param deletes the deletes to set
	 */
	public void setDeletes(Collection deletes) {
		this._deletes = deletes;
	}

	/**
	 * Refreshes.
	 * 
	 * @return Returns the refreshes.
	 */
	public Collection getRefreshes() {
		return (null == _refreshes) ? Collections.EMPTY_SET : _refreshes;
	}

	/**
	 * Refreshes
	 * 
	 * @param refreshes the refreshes to set
	 */
	public void setRefreshes(Collection refreshes) {
		this._refreshes = refreshes;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galvofen.fabric.catalog.api.replication.CatalogHistory#getOperations()
	 */
	public Collection getOperations() {
		// Merged into one set, so an arc present in more than one category is listed once, and
		// which category it came from is lost.
		Set ops = new HashSet();
		ops.addAll(getInserts());
		ops.addAll(getDeletes());
		ops.addAll(getRefreshes());
		return ops;
	}

	/* (non-Javadoc)
	 * @see com.galvofen.fabric.catalog.api.replication.CatalogHistory#getToVersionNumber()
	 */
	public long getToVersionNumber() {
		// Throws NullPointerException if no to version was set.
		return _toVersion.getVersionNumber();
	}

	/*
	 * (non-Javadoc)
	 * @see com.galvofen.fabric.catalog.api.replication.CatalogHistory#getFromVersionNumber()
	 */
	public long getFromVersionNumber() {
		// Throws NullPointerException if no from version was set.
		return _fromVersion.getVersionNumber();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.galvofen.fabric.catalog.api.replication.CatalogHistory#getInsertsByProperty()
	 */
	public Map getInsertsByProperty(URI subject) {
		return getChangeOperationsByProperty(subject, getInserts());
	}

	/*
	 * (non-Javadoc)
	 * @see com.galvofen.fabric.catalog.api.replication.CatalogHistory#getDeletesByProperty()
	 */
	public Map getDeletesByProperty(URI subject) {
		return getChangeOperationsByProperty(subject, getDeletes());
	}

	/*
	 * (non-Javadoc)
	 * @see com.galvofen.fabric.catalog.api.replication.CatalogHistory#getRefreshesByProperty()
	 */
	public Map getRefreshesByProperty(URI subject) {
		return getChangeOperationsByProperty(subject, getRefreshes());
	}

	/**
	 * Gets change operations by property
	 * @param subject The subject
	 * @param ops The operations
	 * @return A map of change operations by property
	 */
	private Map getChangeOperationsByProperty(URI subject, Collection ops) {
		// map properties to their values
		Map propertyValueMap = new HashMap();
		// Groups the objects of arcs whose subject equals the given URI by predicate. For example,
		// arcs (s,p,a), (s,p,b) and (t,p,c) with subject s give {p=[a,b]}. No match gives an empty
		// map.
		for(Iterator i = ops.iterator(); i.hasNext(); ) {
			Arc arc = (Arc) i.next();
			if(subject.equals(arc.getSubject().asUri())) {
				Collection values = (Collection) propertyValueMap.get(arc.getPredicate());
				if(null == values) {
					values = new HashSet();
				}
				values.add(arc.getObject());
				propertyValueMap.put(arc.getPredicate(), values);
			}
		}
		return propertyValueMap;
	}
}
