/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

import javax.xml.namespace.QName;

/** The resolved type of an interface (a WSDL port type), named by its QName; compared by name. */
public class InterfaceType {

    private final QName _name;

    public InterfaceType(final QName name) {
        _name = name;
    }

    public QName getName() {
        return _name;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof InterfaceType && _name.equals(((InterfaceType) o)._name);
    }

    @Override
    public int hashCode() {
        return _name.hashCode();
    }

    @Override
    public String toString() {
        return _name.toString();
    }
}
