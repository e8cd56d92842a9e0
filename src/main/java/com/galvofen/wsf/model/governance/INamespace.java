package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.net.URI;

/**
 * A namespace of the catalog, of a type such as an ontology or an instance namespace.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#Namespace")
public interface INamespace extends IThing {

    /** Gets the namespace type. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#namespaceType")
    String getNamespaceType();

    /** Sets the namespace URI. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#namespaceUri")
    void setNamespaceUri(URI namespaceUri);
}
