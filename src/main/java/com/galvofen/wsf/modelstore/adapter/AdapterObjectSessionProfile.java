/*
 * Bundles a model access, an interface family and an adapter family into one value that
 * AdapterObjectSessions and AdapterObjectTemplate use as a map key, compared by the identity of
 * its three parts.
 */
package com.galvofen.wsf.modelstore.adapter;

import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;

/**
 * Profile encapsulates all relevant information needed to retrieve sessions.
 */
public class AdapterObjectSessionProfile {

    private final ModelAccess _modelAccess;
    private final InterfaceFamily _interfaceFamily;
    private final AdapterObjectFamily _adapterFamily;

    public AdapterObjectSessionProfile(ModelAccess modelAccess, InterfaceFamily interfaceFamily, AdapterObjectFamily adapterFamily) {
        _modelAccess = modelAccess;
        _interfaceFamily = interfaceFamily;
        _adapterFamily = adapterFamily;
    }

    public boolean equals(Object obj) {
        if (obj instanceof AdapterObjectSessionProfile) {
            AdapterObjectSessionProfile other = (AdapterObjectSessionProfile) obj;
            // Compares each field with ==, so two profiles built from distinct objects are unequal
            // even if those objects are alike, and each gets its own session reference.
            return other._modelAccess == _modelAccess
                    && other._interfaceFamily == _interfaceFamily
                    && other._adapterFamily == _adapterFamily;
        }
        return false;
    }
    
    public int hashCode() {
        // Hashing only the model access by identity agrees with equals, since equal profiles hold
        // the same model access; profiles sharing it but differing in families just collide.
        return System.identityHashCode(_modelAccess);
    }
    
    public AdapterObjectFamily getAdapterFamily() {
        return _adapterFamily;
    }
    
    public InterfaceFamily getInterfaceFamily() {
        return _interfaceFamily;
    }
    
    public ModelAccess getModelAccess() {
        return _modelAccess;
    }
}
