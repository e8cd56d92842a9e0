/*
 * Base for process client objects that supplies the process ontology namespace and one fixed
 * instance namespace, both inherited by each subclass.
 */
package com.galvofen.wsf.client.process;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.process.ProcessOntology;

import java.net.URI;

public class BaseProcessObject extends BaseClientObject {

    public URI getOntologyNamespace() {
        return ProcessOntology.ONTOLOGY_NS_URI;
    }

    public URI getInstanceNamespace() {
        return URI.create("http://www.webifysolutions.com/2005/10/catalog/process-inst#");
    }

}
