/*
 * Describes the target catalog a replicator writes to: AbstractCatalogReplicator reads its triple
 * store and unique id, then passes each fetched CatalogHistory to integrateChanges.
 */
package com.galvofen.fabric.service;

import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.framework.triples.TripleStore;

public interface CatalogAccess {
	public TripleStore getTripleStore();
	public String getCatalogUniqueId();
	public CatalogHistory pollChanges(ReplicationContext context);
	
	public String integrateChanges(CatalogHistory history);
	
	public long applyChanges(CatalogChanges changes);
	public CatalogChanges listChanges(String annotation);
}
