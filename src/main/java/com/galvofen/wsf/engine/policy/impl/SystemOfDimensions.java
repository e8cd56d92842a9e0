package com.galvofen.wsf.engine.policy.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SystemOfDimensions and other dimension source classes are at a package-private level
 * because they are not part of the public API of the method coordinates creation
 * subsystem.  The local scoping helps keep the top-level interface
 * minimal and prevents other code from depending on classes behind the interface
 */
class SystemOfDimensions {
    
    	private final Map _contextDimensionKeys = new HashMap();

    	private final Set _mixedDimensionKeys = new HashSet();
    	
    	private final Map _blindDimensionMappings = new HashMap();
    	
    	private final Set _complexConceptDimensions = new HashSet();
    	
    	/**
    	 * Each key's natural position is its index in the list, and duplicates keep the first
    	 * index; for example, keys [a, b, a] give a=0 and b=1.
    	 */
    	SystemOfDimensions (final ContextDimensionList dimensions) {
    		final List keys = dimensions.getDimensionKeys();
    		// A null or empty key list leaves no context dimensions, but blind mappings and
    		// complex-concept dimensions are still copied.
    		if ((keys!=null) && (!keys.isEmpty())) {
    			_contextDimensionKeys.clear();
    			for (int i=0 ; i<keys.size() ; i++) {
    				final String dimension = (String) keys.get(i);
    				if (!_contextDimensionKeys.containsKey(dimension)) {
    					_contextDimensionKeys.put(	dimension,
    												new Integer(i));
    					// Mixed status is checked only for the first occurrence of a key.
    					if (dimensions.isMixedDimesion(dimension))
    						_mixedDimensionKeys.add(dimension);
					}
				}
			}
    		_blindDimensionMappings.putAll(dimensions.getBlindMappings());
    		_complexConceptDimensions.addAll(dimensions.getComplexConceptDimensions());
		}
    	
    	boolean includesDimension (final String dimensionKey) {return (null!=_contextDimensionKeys.get(dimensionKey));}
    	boolean isMixedDimension (final String dimensionKey) {return _mixedDimensionKeys.contains(dimensionKey);}
    	String getBlindDimensionMapping (final String dimensionKey) {return (String) _blindDimensionMappings.get(dimensionKey);}
    	boolean isComplexConceptDimension (final String dimensionKey) {return _complexConceptDimensions.contains(dimensionKey);}
    	Set dimensionKeySet () {return _contextDimensionKeys.keySet();}
    	/**
    	 * Unknown dimensions get Integer.MAX_VALUE, so any ordering by position puts them after
    	 * every listed one.
    	 */
    	int getNaturalPosition (final String dimensionKey) {
    		final Object location = _contextDimensionKeys.get(dimensionKey); 
    		return (location==null)
    		        ? Integer.MAX_VALUE
    		        : ((Integer)location).intValue();
    	}
    }
