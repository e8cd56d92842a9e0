package com.ibm.ws.fabric.da.sca.container;

/**
 * How a dynamic invocation reaches its endpoint: purely dynamically (by address alone), or through
 * a reference of the component and the import wired to it.
 */
public final class RoutingPath {

    private final String _referenceName;
    private final String _importName;

    private RoutingPath(String referenceName, String importName) {
        _referenceName = referenceName;
        _importName = importName;
    }

    public static RoutingPath newPureDynamic() {
        return new RoutingPath(null, null);
    }

    public static RoutingPath newWiredImport(String referenceName, String importName) {
        return new RoutingPath(referenceName, importName);
    }

    public boolean isPureDynamic() {
        return null == _referenceName;
    }

    public boolean isWiredImport() {
        return null != _referenceName;
    }

    /** @return the reference a wired route goes through; null for a pure dynamic route */
    public String getReferenceName() {
        return _referenceName;
    }

    /** @return the import a wired route goes through; null for a pure dynamic route */
    public String getImportName() {
        return _importName;
    }

    @Override
    public String toString() {
        return isPureDynamic() ? "pure dynamic" : _referenceName + " -> " + _importName;
    }
}
