package com.ibm.ws.fabric.da.sca.container;

import java.util.List;

/**
 * Fabric DA/SCA visitor representing a reference of a component: the interfaces it requires and
 * the bound imports it is wired to.
 *
 * @param <IfcId> interface identification type
 */
public abstract class WReference<IfcId> {

    public abstract String getReferenceName();

    /** @return the interfaces the reference requires, never null */
    public abstract List<WInterface<IfcId>> getInterfaces();

    /** @return the imports with a binding that the reference is wired to, never null */
    public abstract List<WImport> getWiredBoundImports();
}
