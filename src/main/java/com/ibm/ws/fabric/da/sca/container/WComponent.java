package com.ibm.ws.fabric.da.sca.container;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fabric DA/SCA visitor representing an SCA component.
 *
 *
 * @param <Underlying> type of the underlying component object
 * @param <IfcId> interface identification type
 */
public abstract class WComponent<Underlying, IfcId> {
    private final Underlying _underlying;

    /**
     * RoutingMap iterates getInterfacesOfReferences and getWiredImports directly, so subclasses
     * must return non-null lists. An empty list simply yields no routes.
     */
    protected WComponent(Underlying underlying) {
        _underlying = underlying;
    }

    /** @return name of component */
    public abstract String getComponentName();

    /** @return name of the module containing the component */
    public abstract String getModuleName();

    /** @return all interfaces being used for references on this component. */
    public abstract List<IfcId> getInterfacesOfReferences();

    /**
     * Get all the references for this component. The references are organized into a map
     * keyed by the interface that they require.
     *
     * @return references on this component organized by the interface they require
     */
    public abstract Set<Map.Entry<IfcId, List<WReference<IfcId>>>> references();

    /**
     * Get the wired imports (direct connections) for a particular interface.
     *
     * @param requiredInterface name of the interface
     * @return the wired import usages for the interface
     * @param <T> type of import usage necessary
     */
    public abstract <T extends WImportUsage<IfcId>> List<T> getWiredImports(IfcId requiredInterface);

    /**
     * @return The underlying original object.
     */
    protected final Underlying getUnderlying() {
        // Final, so subclasses can read but not redefine the wrapped object. It is fixed at
        // construction.
        return _underlying;
    }
}
