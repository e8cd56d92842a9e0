package com.galvofen.wsf.support.cache;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;

import java.io.Serializable;
import java.util.AbstractMap;

/**
 * Represents a key-value pair as a read-only map entry.
 *
 * Clients must refresh cache entries explicitly rather
 * than using this object as a traditional map entry.
 *
 */
public final class KeyValuePair extends AbstractMap.SimpleImmutableEntry implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps serialized pairs readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 2643847206990545165L;

    private static final Translations TLNS = CoreGlobalization.getTranslations();

    public KeyValuePair(Serializable k, Serializable v) {
        super(k,v);
    }

    /**
     * @throws UnsupportedOperationException since clients must refresh
     * via the cache..
     * @see java.util.Map.Entry#setValue(Object)
     */
    public Object setValue(Object value) throws IllegalArgumentException {
        String msg = TLNS.getMLMessage("core.support.immutable-key-valueat-pair").toString();
        throw new UnsupportedOperationException(msg);
    }


}
