/* Stand-in for the process server's context object API: makes context objects. */
package com.ibm.bpm.context.cobo;

public final class ContextObjectFactory {

    public static final ContextObjectFactory eINSTANCE = new ContextObjectFactory();

    private ContextObjectFactory() {
    }

    /** @return new, empty headers. */
    public HeaderInfoType createHeaderInfoType() {
        return new HeaderInfoType();
    }
}
