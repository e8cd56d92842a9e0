package com.galvofen.wsf.client.governance;

/**
 * A team of user accounts, that projects are given to.
 */
public class Team extends BaseGovernanceObject {
}
