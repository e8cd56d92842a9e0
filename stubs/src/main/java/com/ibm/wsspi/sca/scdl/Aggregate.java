/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** What holds components: a module, or a composite inside one. */
public class Aggregate {

    private Module _module;

    /** @return the module this aggregate belongs to. */
    public Module getModule() {
        return _module;
    }

    public void setModule(final Module module) {
        _module = module;
    }
}
