/* Stand-in for the process server's SCA container: a message's header element (see AnyElementImpl). */
package com.ibm.wsspi.sca.message;

public class HeaderElementImpl extends AnyElementImpl implements HeaderElement {
}
