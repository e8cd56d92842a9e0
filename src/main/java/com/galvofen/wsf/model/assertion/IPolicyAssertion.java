package com.galvofen.wsf.model.assertion;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A policy assertion: a requirement or capability that a policy or an endpoint asserts.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#PolicyAssertion")
public interface IPolicyAssertion extends IThing {

    /** Gets the required. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#required")
    boolean isRequired();

    /** Sets the required. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#required")
    void setRequired(boolean required);

    /** Gets the locked. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#locked")
    boolean isLocked();

    /** Sets the locked. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#locked")
    void setLocked(boolean locked);

    /** Gets the visible. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#visible")
    boolean isVisible();

    /** Sets the visible. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#visible")
    void setVisible(boolean visible);
}
