/*
 * Admin for application suites: creation, id lookup, save and delete via the inherited helpers,
 * plus listing all suites or only those matching a pattern.
 */
package com.galvofen.wsf.client.resource.impl;

import com.galvofen.wsf.client.resource.ApplicationSuite;
import com.galvofen.wsf.client.resource.ApplicationSuiteAdmin;
import com.galvofen.wsf.client.resource.ApplicationSuitePattern;

import java.util.Collection;

public class ApplicationSuiteAdminImpl extends BaseResourceAdminImpl implements ApplicationSuiteAdmin {

    public ApplicationSuite newApplicationSuite() {
        return (ApplicationSuite) create(ApplicationSuite.class);
    }

    public ApplicationSuite getApplicationSuite(String suiteId) {
        return (ApplicationSuite) get(suiteId);
    }

    public void saveApplicationSuite(ApplicationSuite as) {
        save(as);
    }
    
    public void deleteApplicationSuite(ApplicationSuite as){
    	getTemplate().delete(as);
    }

	/**
	 * Returns every stored suite with no filter; getApplicationSuites with a pattern narrows the
	 * list by id or label.
	 */
	public Collection getAllApplicationSuites() {
		 return findAllThings(ApplicationSuite.class);	
	}

	/**
	 * Delegates to getResources, which compiles the pattern into an explicit query.
	 */
	public Collection getApplicationSuites(ApplicationSuitePattern pattern) {
		 return getResources(ApplicationSuite.class, pattern);	
	}

}
