/* Stand-in for the process server's SCA container API: the container that runs this program. */
package com.ibm.wsspi.sca.container;

public final class Container {

    public static final Container INSTANCE = new Container();

    private Container() {
    }

    /** @return true: the program runs in the host stand-in, a managed container. */
    public boolean isManaged() {
        return true;
    }
}
