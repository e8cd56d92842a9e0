package com.galvofen.fabric.service;

import com.galvofen.framework.model.changes.ModelChanges;

/**
 * A class for packaging up messages destined for a local catalog.
 */
public class CatalogChanges {
	/**
	 * The model changes that will be propagated into the local catalog.
	 */
	private ModelChanges _modelChanges;

	/**
	 * Getter for modelChanges.
	 * @return modelChanges.
	 */
	public ModelChanges getModelChanges() {
		return _modelChanges;
	}

	/**
	 * Setter for modelChanges
	 * @param modelChanges to be set.
	 */
	public void setModelChanges(ModelChanges modelChanges) {
		// The instance is stored without copying and is later passed unchanged to
		// ModelAccess.applyChanges.
		_modelChanges = modelChanges;
	}
}
