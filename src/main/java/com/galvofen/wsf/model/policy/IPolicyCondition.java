package com.galvofen.wsf.model.policy;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.net.URI;

/**
 * A condition of a policy: a statement in a condition grammar.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#PolicyCondition")
public interface IPolicyCondition extends IThing {

    /** Gets the condition statement. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#conditionStatement")
    String getConditionStatement();

    /** Sets the condition statement. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#conditionStatement")
    void setConditionStatement(String conditionStatement);

    /** Gets the condition grammer. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#conditionGrammer")
    URI getConditionGrammer();

    /** Sets the condition grammer. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/policy#conditionGrammer")
    void setConditionGrammer(URI conditionGrammer);
}
