package com.ibm.ws.fabric.policy.host;

import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.PropertyInfo;

/**
 * The host's view of the catalog's metadata about assertions, for policy computation: the class of
 * an assertion type and the description of an assertion property, by URI. Each host (the engine,
 * the dynamic assembler) says where the metadata comes from.
 */
public abstract class AssertionsMetadata {

    /**
     * @param assertionTypeUri the URI of an assertion type
     * @return its class, or null when the catalog does not describe it
     */
    protected abstract ClassInfo getClassInfo(String assertionTypeUri);

    /**
     * @param propertyTypeUri the URI of an assertion property
     * @return its description, or null when the catalog does not describe it
     */
    protected abstract PropertyInfo getPropertyInfo(String propertyTypeUri);
}
