package com.ibm.ws.fabric.da.scdl.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Base of the DA package's objects. The values of the class's features are kept by EMF's
 * reflective storage; the typed accessors of the subclasses reach them by feature name.
 */
abstract class DAObjectImpl extends EObjectImpl {

    protected DAObjectImpl(final EClass eClass) {
        eSetClass(eClass);
    }

    protected final Object value(final String featureName) {
        return eGet(eClass().getEStructuralFeature(featureName));
    }

    protected final void setValue(final String featureName, final Object value) {
        eSet(eClass().getEStructuralFeature(featureName), value);
    }
}
