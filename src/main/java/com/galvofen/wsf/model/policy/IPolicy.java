package com.galvofen.wsf.model.policy;

import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.net.URI;
import java.util.Collection;

/**
 * A policy: assertions and conditions that apply to a target during a period.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#Policy")
public interface IPolicy extends IThing {

    /** Gets the effective date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#effectiveDate")
    XsdDateTime getEffectiveDate();

    /** Sets the effective date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#effectiveDate")
    void setEffectiveDate(XsdDateTime effectiveDate);

    /** Gets the expiration date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#expirationDate")
    XsdDateTime getExpirationDate();

    /** Sets the expiration date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#expirationDate")
    void setExpirationDate(XsdDateTime expirationDate);

    /** Gets the policy assertion values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#policyAssertion")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.assertion.IPolicyAssertion")
    Collection getPolicyAssertion();

    /** Adds one policy assertion value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#policyAssertion")
    void addPolicyAssertion(IPolicyAssertion policyAssertion);

    /** Gets the policy condition values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#policyCondition")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.policy.IPolicyCondition")
    Collection getPolicyCondition();

    /** Adds one policy condition value. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#policyCondition")
    void addPolicyCondition(IPolicyCondition policyCondition);

    /** Gets the policy target. The URI of the thing the policy applies to. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#policyTarget")
    URI getPolicyTarget();

    /** Sets the policy target. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#policyTarget")
    void setPolicyTarget(URI policyTarget);

    /** Gets the priority. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#priority")
    int getPriority();

    /** Sets the priority. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#priority")
    void setPriority(int priority);

    /** Gets the author id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#authorId")
    String getAuthorId();

    /** Sets the author id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#authorId")
    void setAuthorId(String authorId);
}
