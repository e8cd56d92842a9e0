package com.galvofen.wsf.model.governance;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * The registration of an LDAP directory as a federated source of users.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#LDAPSourceRegistration")
public interface ILDAPSourceRegistration extends IExternalSourceRegistration {
}
