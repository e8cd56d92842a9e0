package com.galvofen.fabric.service;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ServerFailureException;

/**
 * A replication algorithm that is useful when the two store instances are
 * located in the same JVM. Does not serialize data, pointers are passed
 * between them.
 */
public class LocalCatalogReplicator extends AbstractCatalogReplicator {
	private CatalogAccess _source;
	private CatalogAccess _target;

	/**
	 * Creates a replicator with persistent source and target references.
	 * @param source catalog to poll changes from.
	 * @param target catalog to put changes into.
	 */
	public LocalCatalogReplicator(CatalogAccess source, CatalogAccess target) {
		// The same source and target instances are used for every replication run.
		_source = source;
		_target = target;
	}

	/* ================
	 * TEMPLATE METHODS
	 * ================
	 */
	@Override
	protected CatalogReplicationMessage pollMasterCatalog(ReplicationContext context) 
					throws ServerFailureException, NetworkFailureException {
		CatalogAccess masterCatalog = _source;
		CatalogHistory cHistory = masterCatalog.pollChanges(context);
		// The latest version is read after polling. If the source changed in between, it can be
		// ahead of the history's to version.
		return getCatalogReplicationMessage(cHistory, _source.getTripleStore().getCurrentVersionInfo());
	}

    /**
     * Builds a replication message from a catalog history and the latest version info
     * of the source store.
     * 
     * @param catalogHistory The changes polled from the source catalog.
     * @param latest The current version information of the source triple store.
     * @return The replication message.
     */
    private CatalogReplicationMessage getCatalogReplicationMessage(CatalogHistory catalogHistory, VersionInfo latest) {
        CatalogReplicationMessage message = new CatalogReplicationMessage();
        message.setCatalogHistory(catalogHistory);
        message.setLatestVersion(latest);
        // The source's id, which the replicator checks against the target's.
        message.setCatalogId(_source.getCatalogUniqueId());
        // A history built by CatalogAccessImpl.pollChanges leaves the cookie null.
        message.setCookie(catalogHistory.getCookie());
        return message;
    }

	@Override
	protected CatalogAccess getReplicatedCatalogAccess() {
		return _target;
	}

	@Override
	protected void checkStartState() {
		// nothing to check. Just assume its ok.
	}

	@Override
	protected String getProjectId() {
		return null;
	}
}
