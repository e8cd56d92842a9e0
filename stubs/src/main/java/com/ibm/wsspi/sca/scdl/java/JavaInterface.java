/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl.java;

import com.ibm.wsspi.sca.scdl.Interface;

/** An interface given by a Java interface name. */
public class JavaInterface extends Interface {

    private String _interface;

    /** @return the Java interface's fully qualified name. */
    public String getInterface() {
        return _interface;
    }

    public void setInterface(final String javaInterfaceName) {
        _interface = javaInterfaceName;
    }
}
