/*
 * Manages organizations through the base admin helpers: creation, lookup by id, listing, saving
 * and deletion. The null checks raise localized assertion messages before any store call is made.
 * Top-level organizations are derived from the full list rather than fetched by a separate query.
 */
package com.galvofen.wsf.client.subscriber.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.governance.UserAccount;
import com.galvofen.wsf.client.subscriber.OrgAdmin;
import com.galvofen.wsf.client.subscriber.Organization;

import java.util.Collection;
import java.util.Iterator;

/**
 * organization administration interface
 */
@SuppressWarnings("unchecked") 
public class OrgAdminImpl extends BaseSubscriberAdminImpl
        implements OrgAdmin {

    private static final Translations TLNS
            = CatalogClientApiGlobalization.getTranslations();
	
    public Organization newOrganization() {
        return (Organization) create(Organization.class);
    }

    public Organization getOrganization(String orgId) {
    	checkAssert(orgId != null, TLNS.getMLMessage("clientapi.subscriber.non-null-organization-id").toString());
    	
        return (Organization) get(orgId);
    }

    public Collection getAllOrganizations() {
        return findAllThings(Organization.class);
    }
    
    public Collection getTopLevelOrganizations() {
        // Filters in place by removing, through the iterator, each organization that has a parent,
        // so the collection findAllThings returns must support removal; for example, organizations
        // A, B (parent A) and C yield A and C.
        Collection orgs = getAllOrganizations();
        Iterator it = orgs.iterator();
        while(it.hasNext()) {
            Organization org = (Organization)it.next();
            if(org.getParentOrganization() != null) {
                it.remove();
            }
        }
        return orgs;
    }

    public Collection getAdministeredOrganizations(UserAccount admin) {
        // the admin is not considered; all organizations are returned
        return getAllOrganizations();
    }


    public void saveOrganization(Organization org) {
    	checkAssert(org != null, TLNS.getMLMessage("clientapi.subscriber.non-null-organization").toString());    	
        save(org);
    }

    public void deleteOrganization(Organization org) {
    	checkAssert(org != null, TLNS.getMLMessage("clientapi.subscriber.non-null-organization").toString());
        // Deletion goes straight to the template, while saving goes through the base save helper.
        getTemplate().delete(org);
    }
}
