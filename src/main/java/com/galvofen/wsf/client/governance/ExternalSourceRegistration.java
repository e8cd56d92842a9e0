package com.galvofen.wsf.client.governance;

/**
 * The registration of an external source of catalog things.
 */
public class ExternalSourceRegistration extends BaseGovernanceObject {
}
