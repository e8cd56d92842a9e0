/* Stand-in for the process server's SCA container: the content of a message body, the elements of an
 * operation's input or output (see AnyElementImpl and MessageFactory.createBody). */
package com.ibm.wsspi.sca.message;

public class PartsImpl extends AnyElementImpl {
}
