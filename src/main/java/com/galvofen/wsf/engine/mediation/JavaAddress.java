package com.galvofen.wsf.engine.mediation;

/**
 * An endpoint reached as a Java component of the host.
 */
public class JavaAddress extends Address {

    private static final long serialVersionUID = 1L;

    private final String _componentName;

    public JavaAddress(String componentName) {
        _componentName = componentName;
    }

    public String getComponentName() {
        return _componentName;
    }

    public String toString() {
        return "JavaAddress[" + _componentName + "]";
    }
}
