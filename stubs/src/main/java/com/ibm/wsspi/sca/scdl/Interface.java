/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** An interface declared on a port or reference; each kind (Java, WSDL) extends it. */
public class Interface {
}
