/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

import java.util.ArrayList;
import java.util.List;

/** Where a call enters or leaves a part, with the interfaces it offers. */
public class Port {

    private Part _part;
    private final List<Interface> _interfaces = new ArrayList<Interface>();

    public Part getPart() {
        return _part;
    }

    public void setPart(final Part part) {
        _part = part;
    }

    /** @return the live list of the port's interfaces. */
    public List<Interface> getInterfaces() {
        return _interfaces;
    }
}
