/*
 * Composes one message policy from expanded coordinates, signalling conflicts via
 * UnresolvableContradiction.
 */
package com.ibm.ws.fabric.da.conceptual;

public class ConceptualPolicyComposition {
    public ConceptualPolicy composePolicy(ConceptualCoordinates fullContext) throws UnresolvableContradiction {
        return null;
    }
}
