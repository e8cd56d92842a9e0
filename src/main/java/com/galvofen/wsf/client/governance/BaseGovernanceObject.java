package com.galvofen.wsf.client.governance;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.governance.GovernanceOntology;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

/**
 * Base class of the governance client objects, in the governance ontology.
 */
public abstract class BaseGovernanceObject extends BaseClientObject {

    /**
     * Instance namespace of the governance objects.
     */
    public static final URI INSTANCE_NS_URI =
        URIs.create("fc://fabric/governance/governance-inst#");

    public URI getOntologyNamespace() {
        return GovernanceOntology.ONTOLOGY_NS_URI;
    }

    public URI getInstanceNamespace() {
        return INSTANCE_NS_URI;
    }
}
