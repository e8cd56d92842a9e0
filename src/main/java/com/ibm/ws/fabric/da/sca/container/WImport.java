package com.ibm.ws.fabric.da.sca.container;

/**
 * Fabric DA/SCA visitor representing an import that a reference is wired to, with the protocol
 * its binding speaks.
 */
public abstract class WImport {

    public abstract String getImportName();

    public abstract boolean isScaProtocol();

    public abstract boolean isSoap11Protocol();

    public abstract boolean isSoap12Protocol();

    @Override
    public String toString() {
        return getImportName();
    }
}
