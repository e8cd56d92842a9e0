package com.galvofen.wsf.client.governance;

/**
 * A project of the catalog: the namespaces it owns and imports.
 */
public class FabricProject extends BaseGovernanceObject {
}
