/*
 * Trace form of one policy assertion: the constructor reads the assertion's source URI into an
 * ETSourceInfo, keeps its type URI and wraps its instance properties in an ETPropertyMap.
 * ETSelectionPolicy builds one of these for each assertion of a composite policy, in order.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.PolicyAssertion;

/**
 * Represents a single policy assertion encountered in a selection policy.
 */
public class ETPolicyAssertion implements ETVisitable {

    private final ETSourceInfo _assertionSourceInfo;
    private final String _assertionTypeUri;
    private final ETPropertyMap _assertionProperties;

    public ETPolicyAssertion(PolicyAssertion assertion) {
        _assertionSourceInfo = new ETSourceInfo(assertion);
        _assertionTypeUri = assertion.getTypeUri();
        _assertionProperties = new ETPropertyMap(assertion.getInstanceProperties());
    }

    public ETSourceInfo getAssertionSourceInfo() {
        return _assertionSourceInfo;
    }

    public String getAssertionTypeUri() {
        return _assertionTypeUri;
    }

    public ETPropertyMap getAssertionProperties() {
        return _assertionProperties;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }
}
