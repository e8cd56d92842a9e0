package com.galvofen.wsf.client.governance;

/**
 * The registration of an LDAP directory as a federated source of users.
 */
public class LdapSourceRegistration extends ExternalSourceRegistration {
}
