/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** A named part of a module: a component, an export or an import. */
public abstract class Part {

    private String _name;

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        _name = name;
    }
}
