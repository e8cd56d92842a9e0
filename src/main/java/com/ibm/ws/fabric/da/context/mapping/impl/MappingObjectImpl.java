package com.ibm.ws.fabric.da.context.mapping.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Base of the mapping model's objects. The values of the class's features are kept by EMF's
 * reflective storage; the typed getters of the subclasses read them by feature name.
 */
public abstract class MappingObjectImpl extends EObjectImpl {

    protected MappingObjectImpl(final EClass eClass) {
        eSetClass(eClass);
    }

    /**
     * @param featureName the name of one of this object's features
     * @return its value: for a many-valued feature, the live list
     */
    protected final Object value(final String featureName) {
        return eGet(eClass().getEStructuralFeature(featureName));
    }
}
