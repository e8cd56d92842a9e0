/* Stand-in for the process server's SCA container: a message's body element (see AnyElementImpl). */
package com.ibm.wsspi.sca.message;

public class BodyElementImpl extends AnyElementImpl implements BodyElement {
}
