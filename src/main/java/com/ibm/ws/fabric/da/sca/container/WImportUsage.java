package com.ibm.ws.fabric.da.sca.container;

/**
 * A reference's use of an import it is wired to.
 *
 * @param <IfcId> interface identification type
 */
public class WImportUsage<IfcId> {

    private final WReference<IfcId> _reference;
    private final WImport _import;

    public WImportUsage(WReference<IfcId> reference, WImport wiredImport) {
        _reference = reference;
        _import = wiredImport;
    }

    public WReference<IfcId> getReference() {
        return _reference;
    }

    public WImport getImport() {
        return _import;
    }

    @Override
    public String toString() {
        return _reference.getReferenceName() + " -> " + _import;
    }
}
