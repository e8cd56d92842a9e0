package com.galvofen.wsf.client.governance;

/**
 * A pack of ontology content installed in the catalog.
 */
public class OntologyContentPack extends BaseGovernanceObject {
}
