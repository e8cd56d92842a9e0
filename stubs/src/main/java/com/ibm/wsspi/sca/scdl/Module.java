/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** A deployed module: the aggregate at the top, named. */
public class Module extends Aggregate {

    private String _name;

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        _name = name;
    }

    @Override
    public Module getModule() {
        return this;
    }
}
