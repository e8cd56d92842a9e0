/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** Makes SCDL objects. */
public final class SCDLFactory {

    public static final SCDLFactory eINSTANCE = new SCDLFactory();

    private SCDLFactory() {
    }

    /** @return a new reference with no name, interfaces or wires. */
    public Reference createReference() {
        return new Reference();
    }
}
