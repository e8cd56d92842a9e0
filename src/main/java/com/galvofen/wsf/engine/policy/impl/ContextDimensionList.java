package com.galvofen.wsf.engine.policy.impl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A way of telling a <code>ContextDimensionPolicyManager</code> how it should treat
 * the non-PolicyReference Environmental, SourceUser and TargetUser Domain Fact Properties 
 * to interpet into <code>Policies</code> for the <code>Context</code> being processed.
 *
 */
public final class ContextDimensionList {

    /**
     * Defaults are empty immutable collections, so no getter returns null unless
     * setComplexConceptDimensions is given null.
     */
    private List _orderedDimensions;
    private Set _mixedDimensions;
    private Map _blindMappings;
    private List _complexConceptDimensions;
    
    public ContextDimensionList() {
        _orderedDimensions = Collections.EMPTY_LIST;
        _mixedDimensions = Collections.EMPTY_SET;
        _blindMappings = Collections.EMPTY_MAP;
        _complexConceptDimensions = Collections.EMPTY_LIST;
    }
    
    /**
     * Sets the list of domain fact property keys names that we want to 
     * construct a <code>ContextDomainFacts.getState(...)</code> value for.
     * @param keys
     */
    public void setDimensionKeys(List keys) throws ClassCastException {
        // it makes sense to throw CCE right now or later (when dimension list is used)
        // so we'll do it now:
        if (keys != null) {
            // Every element is checked before the field is assigned, so a failed check leaves the
            // previous keys in place.
            for (int i=0; i<keys.size(); i++) {
                Object element = keys.get(i);
                if (!(element instanceof String)) {
                    throw new ClassCastException("Got element that is not a string instance: " + element);
                }
            }
        }
        // The list is kept by reference; later changes by the caller show through getDimensionKeys
        // and skip this String check.
        _orderedDimensions = (keys != null) ? keys : Collections.EMPTY_LIST;
    }
    
    /**
     * Sets a list of dimensions where we have a mixed facts for a given dimension/state key.
     * In reality, we really have topK for a Context dimension, e.g. we might have an Proposal
     * unit.dept.Dept Mgr state with unit.region.East, and another, indepenendently valid 
     * assertion for the Dept Mgr state with unit.corp.Corp.  
     * For those Policy properties with simple values, is this context dimension, all 
     * Policies satisyfing the total must contain a common entry; if the concept values are
     * collections, then these collections must be subsets the final the values in the final 
     * Policy.
     * 
     * @param keys
     */
    public void setMixedDimensions(List keys) throws ClassCastException {
        // it makes sense to throw CCE right now or later (when dimension list is used)
        // so we'll do it now:
        if (keys != null) {
            for (int i=0; i<keys.size(); i++) {
                Object element = keys.get(i);
                if (!(element instanceof String)) {
                    throw new ClassCastException("Got element that is not a string instance: " + element);
                }
            }
        }
        // Unlike the other setters, this copies into a HashSet: duplicates collapse, and later
        // changes to the caller's list are not seen.
        _mixedDimensions = (keys != null) ? new HashSet(keys) : Collections.EMPTY_SET;
        
    }
    
    /**
     * Sets descrete key mappings.  This is used for doing things like
     * mapping an SourceUser Employee State state URI to a particular name used
     * by a PolicyReferencePropertyManager.  This is used when we have
     * what we know should be a domain fact ConceptReference property, but
     * we don't necessarily know how to compute a state for it directly,
     * we know it has a well known value, as this single variable state
     * is relevant to all Properties from <code>AssertionProcessing.processContext()</code>
     *
     * @param mappings - map whose keys are state dimensions, and whose values
     * are <code>PolicyManager</code> UUIDs (typically, the UUID of a Policy
     * the caller will treat as a reference).
     */
    public void setBlindMappings(Map mappings) throws ClassCastException {
         // Keys and values must both be strings; a null map resets to the empty map, and a valid
         // one is kept by reference.
         if (mappings != null) {
             Iterator i = mappings.entrySet().iterator();
             while (i.hasNext()) {
                 Map.Entry e = (Map.Entry) i.next();
                 if (!(e.getKey() instanceof String)) {
                     throw new ClassCastException("Got key that is not a string instance: " + e.getKey());
                 }
                 if (!(e.getValue() instanceof String)) {
                     throw new ClassCastException("Got value that is not a string instance: " + e.getValue());
                 }
             }
             _blindMappings = mappings;
         } else {
             _blindMappings = Collections.EMPTY_MAP;
         }
    }
    
    /**
     * TODO: This is a standin for better indication
     * of the complex concepts on the Context we will handle.
     */
    public List getComplexConceptDimensions() {
        return _complexConceptDimensions;
    }

    public void setComplexConceptDimensions(List complexConceptDimensions) {
        // Stored without any check, unlike the other setters; a null here makes
        // getComplexConceptDimensions return null.
        _complexConceptDimensions = complexConceptDimensions;
    }

    public List getDimensionKeys() {
        return _orderedDimensions;
    }
    
    public boolean isMixedDimesion(String key) {
        // Matched by String equality against the keys given to setMixedDimensions; false until
        // that setter is called.
        return _mixedDimensions.contains(key);
    }
    
    public Map getBlindMappings() {
        return _blindMappings;
    }
}
