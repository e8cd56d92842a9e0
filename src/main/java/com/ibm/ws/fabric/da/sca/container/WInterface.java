package com.ibm.ws.fabric.da.sca.container;

/**
 * Fabric DA/SCA visitor representing an interface a reference requires.
 *
 * @param <IfcId> interface identification type
 */
public abstract class WInterface<IfcId> {

    /** @return the interface's identification */
    public abstract IfcId getId();
}
