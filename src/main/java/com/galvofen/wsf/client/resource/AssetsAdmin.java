package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.util.Collection;

/**
 * Administrative methods for assets.
 */
public interface AssetsAdmin extends AdapterObjectAdmin {
	
	/**
	 * Creates a new knowledge asset object. The object is not persisted until a
	 * <code>save</code> method is invoked.
	 * 
	 * @return New (in memory) persistent object.
	 */
	public KnowledgeAsset newKnowledgeAsset();

	/**
	 * Persists the given KnowledgeAsset.
	 * 
	 * @param ka
	 *            The KnowledgeAsset instance to persist.
	 */
	public void saveKnowledgeAsset(KnowledgeAsset ka);

	/**
	 * Deletes the given KnowledgeAsset.
	 * 
	 * @param ka
	 *            The KnowledgeAsset instance to delete.
	 */
	public void deleteKnowledgeAsset(KnowledgeAsset ka);

	/**
	 * Retrieves knowledge asset instances that match the given search criteria. 
	 * @param name name to match
	 * @param type search type 
	 * @return Collection of matching KnowledgeAsset instances. 
	 */
	public Collection getKnowledgeAssets(String name, String type);
}
