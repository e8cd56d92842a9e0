/*
 * Adapts an SCA Reference to the container's WReference view, delegating its name, interfaces and
 * wired bound imports to the wrapped reference.
 */
package com.ibm.ws.fabric.da.sca.wps;

import com.ibm.ws.fabric.da.sca.container.WImport;
import com.ibm.ws.fabric.da.sca.container.WInterface;
import com.ibm.ws.fabric.da.sca.container.WReference;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.Reference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScdlReference extends WReference<InterfaceType> {

    private final Reference _actual;

    /**
     * Wrap a list of references.
     * @param references -
     * @return List - never null
     */
    public static List<ScdlReference> tolerantWrap(List references) {
        // A null input gives an immutable empty list, so callers can loop over the result without
        // a null check.
        if (null == references) {
            return Collections.emptyList();
        }
        List<ScdlReference> wrappers = new ArrayList<ScdlReference>(references.size());
        for (Object i : references) {
            // Elements that are not Reference instances, nulls included, are skipped, so the
            // result can be shorter than the input.
            if (i instanceof Reference) {
                wrappers.add(new ScdlReference((Reference) i));
            }
        }
        return wrappers;
    }

    private ScdlReference(Reference reference) {
        _actual = reference;
    }

    @Override
    public String getReferenceName() {
        return _actual.getName();
    }

    @Override
    public List<WInterface<InterfaceType>> getInterfaces() {
        // Rewrapped from the underlying reference on every call; nothing is cached here.
        return ScdlInterface.tolerantWrap(_actual.getInterfaceTypes());
    }

    @Override
    public List<WImport> getWiredBoundImports() {
        return ScdlImport.selectWiredBoundImports(_actual.getWires());
    }
}
