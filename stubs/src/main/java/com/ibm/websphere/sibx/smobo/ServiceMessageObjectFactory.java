/* Stand-in for the process server's service message object (SMO) API: makes SMO parts. */
package com.ibm.websphere.sibx.smobo;

public final class ServiceMessageObjectFactory {

    public static final ServiceMessageObjectFactory eINSTANCE = new ServiceMessageObjectFactory();

    private ServiceMessageObjectFactory() {
    }

    public PropertyType createPropertyType() {
        return new PropertyType();
    }
}
