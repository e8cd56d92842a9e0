/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** The port of a component: the interfaces the component offers. */
public class InterfaceSet extends Port {

    public Component getComponent() {
        return (Component) getPart();
    }
}
