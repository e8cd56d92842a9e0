package com.galvofen.wsf.client.governance;

/**
 * An environment (such as test or production) of the catalog.
 */
public class Environment extends BaseGovernanceObject {
}
