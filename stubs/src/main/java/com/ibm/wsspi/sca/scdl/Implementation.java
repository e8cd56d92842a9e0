/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** The implementation of a component; each kind of implementation extends it with its settings. */
public interface Implementation {
}
