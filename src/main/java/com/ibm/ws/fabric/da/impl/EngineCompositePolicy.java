/*
 * Turns an engine policy into the composite policy form that the dynamic assembler hands on. The
 * constructor walks the engine assertions in order, convert makes each into a policy assertion,
 * and addValues flattens that assertion's properties into typed values. The engine policy itself
 * is kept in a transient field and returned by asEnginePolicy.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.types.Moment;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.da.sca.stock.CompositePolicyImpl;
import com.ibm.ws.fabric.da.sca.stock.PolicyAssertionImpl;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.impl.AssertionImpl;
import com.galvofen.wsf.model.IThing;

import java.net.URI;
import java.util.Collection;
import java.util.Iterator;

/**
 * An engine policy as the dynamic assembler hands it on: each assertion with its type, the catalog
 * assertion it comes from and its properties as typed values. The engine policy stays at hand
 * (not serialized) for matching endpoints against it.
 */
class EngineCompositePolicy extends CompositePolicyImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so serializing this policy writes only the converted assertions, never the engine
     * objects.
     */
    private final transient Policy _enginePolicy;

    EngineCompositePolicy(Policy policy) {
        _enginePolicy = policy;
        // These two bounds make the policy in force at any moment, from the earliest representable
        // time to the latest.
        setEffectiveDate(new Moment(Long.MIN_VALUE));
        setExpiration(new Moment(Long.MAX_VALUE));
        // Assertions are added in the engine's own order, so index i here matches
        // getAssertionAt(i).
        for (int i = 0; i < policy.getAssertionCount(); i++) {
            addAssertion(convert(policy.getAssertionAt(i)));
        }
    }

    /**
     * @return the engine policy; null once this policy was serialized
     */
    Policy asEnginePolicy() {
        return _enginePolicy;
    }

    private static PolicyAssertionImpl convert(Assertion assertion) {
        // Only AssertionImpl exposes a source URI and a property name set; any other Assertion
        // gets a null source and no properties.
        String source = assertion instanceof AssertionImpl
            ? ((AssertionImpl) assertion).getSourceUri() : null;
        PolicyAssertionImpl converted = new PolicyAssertionImpl(assertion.getType(), source);
        if (assertion instanceof AssertionImpl) {
            for (Iterator i = ((AssertionImpl) assertion).propertyNameSet().iterator(); i.hasNext();) {
                String name = (String) i.next();
                addValues(converted, name, assertion.getProperty(name));
            }
        }
        return converted;
    }

    /**
     * Collections recurse, so a nested list adds each leaf value separately under the same name,
     * and null values are dropped; for example [true, "x"] adds the boolean "true" and the string
     * "x".
     */
    private static void addValues(PolicyAssertionImpl assertion, String name, Object value) {
        if (value instanceof Collection) {
            for (Object each : (Collection) value) {
                addValues(assertion, name, each);
            }
        } else if (value instanceof IThing) {
            // An IThing is stored by its id as a URI value, not by its text form.
            assertion.getInstanceProperties().addValue(name, TypedValue.createUriTyped(((IThing) value).getId()));
        } else if (value instanceof URI) {
            assertion.getInstanceProperties().addValue(name, TypedValue.createUriTyped(value.toString()));
        } else if (value instanceof Boolean) {
            assertion.getInstanceProperties().addValue(name, TypedValue.createBooleanTyped(value.toString()));
        } else if (value != null) {
            // Any other non-null value falls back to a string built with toString.
            assertion.getInstanceProperties().addValue(name, TypedValue.createStringTyped(value.toString()));
        }
    }
}
