package com.galvofen.wsf.client.governance;

/**
 * The catalog of a governance store.
 */
public class Catalog extends BaseGovernanceObject {
}
