package com.galvofen.wsf.engine.policy.impl;

import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.wsf.model.IThing;

import java.util.List;

/**
 * Abstraction service provided by a host system to a {@link PolicyManager} 
 */
public interface PolicyManagerHost {
	
    public MetadataRegistry getMetadataRegistry();
    
	/**
	 * Returns the policy rules in effect at the given moment.
	 */
	List getEffectivePolicyRules(long moment) throws ModelException;

	IThing loadCoordinate(String dimension, String id) throws ModelException;
}
