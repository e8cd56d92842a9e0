/*
 * Adapts an SCA component to the container's WComponent view by indexing, once at construction,
 * each reference and each wired bound import usage under the interface ids its references declare.
 * Both indexes keep first-insertion order of interface ids and are frozen when the constructor
 * ends, so the query methods only read them.
 */
package com.ibm.ws.fabric.da.sca.wps;

import com.ibm.ws.fabric.da.sca.container.WComponent;
import com.ibm.ws.fabric.da.sca.container.WImport;
import com.ibm.ws.fabric.da.sca.container.WImportUsage;
import com.ibm.ws.fabric.da.sca.container.WInterface;
import com.ibm.ws.fabric.da.sca.container.WReference;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.InterfaceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScdlComponent extends WComponent<Component, InterfaceType> {

    /**
     * Interface id to the references declaring it; a reference with several interfaces is listed
     * under each of them.
     */
    private final OrderedMultiMap<InterfaceType, WReference<InterfaceType>> _referencesByInterface =
        new OrderedMultiMap<InterfaceType, WReference<InterfaceType>>();

    /**
     * Interface id to usages pairing a reference with one of its wired bound imports; an id gets a
     * key here only if some reference on it has at least one such import.
     */
    private final OrderedMultiMap<InterfaceType, WImportUsage<InterfaceType>> _importsByInterface =
        new OrderedMultiMap<InterfaceType, WImportUsage<InterfaceType>>();

    public ScdlComponent(Component actual) {
        super(actual);

        for (ScdlReference reference : ScdlReference.tolerantWrap(actual.getReferences())) {
            for (WInterface<InterfaceType> iface : reference.getInterfaces()) {
                _referencesByInterface.add(iface.getId(), reference);

                for (WImport wbimport : reference.getWiredBoundImports()) {
                    WImportUsage<InterfaceType> usage = new WImportUsage<InterfaceType>(reference, wbimport);
                    _importsByInterface.add(iface.getId(), usage);
                }
            }
        }

        // Freezing must come after every add, since add on a frozen key would append to an
        // unmodifiable list and throw.
        _referencesByInterface.makeValuesUnmodifiable();
        _importsByInterface.makeValuesUnmodifiable();
    }

    @Override
    public String getComponentName() {
        return getUnderlying().getName();
    }

    @Override
    public String getModuleName() {
        return getUnderlying().getAggregate().getModule().getName();
    }

    @Override
    public List<InterfaceType> getInterfacesOfReferences() {
        // Copies the import index keys, so interfaces whose references have no wired bound imports
        // are left out of this list.
        return new ArrayList<InterfaceType>(_importsByInterface.keySet());
    }

    @Override
    public Set<Map.Entry<InterfaceType, List<WReference<InterfaceType>>>> references() {
        return _referencesByInterface.entrySet();
    }

    @Override
    public List<WImportUsage<InterfaceType>> getWiredImports(InterfaceType interfaceId) {
        assert interfaceId != null;
        List<WImportUsage<InterfaceType>> r = _importsByInterface.get(interfaceId);
        // An unknown interface id yields an immutable empty list rather than null.
        if (r == null) {
            return Collections.emptyList();
        }
        return r;
    }
}
