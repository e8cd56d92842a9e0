/*
 * String prefixes, each ending in '#', for the instance URIs of subscribers, policies,
 * enrollments, local users, roles and organizations, plus the URI of the governance project. As
 * interface fields, all of them are implicitly public, static and final.
 */
package com.galvofen.wsf.client;

import java.net.URI;

public interface InstanceNamespaceConstants {
 
    String SUBSCRIBER_INST     =   "http://www.webifysolutions.com/2005/10/catalog/subscriber-inst#";
    String POLICY_INST         =   "http://www.webifysolutions.com/2005/10/catalog/policy-inst#";
    String ENROLLMENT_INST     =   "http://www.webifysolutions.com/2005/10/catalog/policy-inst#";

    String LOCAL_USER_INST     =   "http://fabric/governance/fabric-local-user-inst#";
 
    String ROLE_INST           =   "http://fabric/governance/fabric-roles-inst#";
    
    String ORG_INST            =   "http://fabric/governance/fabric-orgs-inst#";
    
    /**
     * fabric-governance project URI.
     */
    final static URI GOVERNANCE_PROJECT_URI =
       URI.create("fc://fabric/gov/gov/fabricproject-inst#fabric-governance");
}
