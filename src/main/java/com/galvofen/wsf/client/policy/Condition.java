/*
 * Client-side wrapper for a policy condition that exposes its statement and grammar as Strings,
 * while the IPolicyCondition from getDelegate holds the values.
 */
package com.galvofen.wsf.client.policy;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.policy.IPolicyCondition;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

/**
 * Defines a condition.
 */

public class Condition extends BaseClientObject {

    private static final URI ONT_NAMESPACE = URIs.create("http://www.webifysolutions.com/2005/10/catalog/policy");
    private static final URI INST_NAMESPACE = URIs.create("http://www.webifysolutions.com/2005/10/catalog/policy-inst");

    public URI getOntologyNamespace() {
        return ONT_NAMESPACE;
    }

    public URI getInstanceNamespace() {
        return INST_NAMESPACE;
    }

    public IPolicyCondition getDelegate() {
        return (IPolicyCondition) getPersisted();
    }

    public String getStatement() {
        return getDelegate().getConditionStatement();
    }

    public void setStatement(String value) {
        getDelegate().setConditionStatement(value);
    }

    /**
     * Converts the stored grammar URI to a String; if the stored grammar is null, the toString
     * call throws NullPointerException.
     */
    public String getGrammar() {
        return getDelegate().getConditionGrammer().toString();
    }

    /**
     * The value is parsed by URIs.create before it is stored, so the grammar is kept as a URI,
     * while the statement is kept as plain text.
     */
    public void setGrammar(String value) {
        getDelegate().setConditionGrammer(URIs.create(value));
    }

}
