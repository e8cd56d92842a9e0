/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

import java.util.ArrayList;
import java.util.List;

/** A reference of a component: its declared interfaces, their resolved types and its wires. */
public class Reference {

    private String _name;
    private final List<Interface> _interfaces = new ArrayList<Interface>();
    private final List<InterfaceType> _interfaceTypes = new ArrayList<InterfaceType>();
    private final List<Object> _wires = new ArrayList<Object>();

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        _name = name;
    }

    /** @return the live list of declared interfaces. */
    public List<Interface> getInterfaces() {
        return _interfaces;
    }

    /** @return the live list of the interfaces' types. */
    public List<InterfaceType> getInterfaceTypes() {
        return _interfaceTypes;
    }

    /** @return the live list of the reference's wires. */
    public List<Object> getWires() {
        return _wires;
    }
}
