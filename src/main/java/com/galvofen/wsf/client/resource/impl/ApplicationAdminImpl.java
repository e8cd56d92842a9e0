/*
 * Creates, fetches, saves and deletes applications through the inherited admin helpers. It also
 * finds the applications that match a pattern by compiling the pattern into an explicit query on
 * the shared template.
 */
package com.galvofen.wsf.client.resource.impl;

import com.galvofen.wsf.client.resource.Application;
import com.galvofen.wsf.client.resource.ApplicationAdmin;
import com.galvofen.wsf.client.resource.ApplicationPattern;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectTemplate;

import java.util.Collection;

public class ApplicationAdminImpl extends BaseResourceAdminImpl implements ApplicationAdmin {

    public Application newApplication() {
        return (Application) create(Application.class);
    }

    public Application getApplication(String suiteId) {
        return (Application) get(suiteId);
    }

    public void saveApplication(Application app) {
        save(app);
    }
    
    public void deleteApplication(Application app){
    	getTemplate().delete(app);
    }

	/**
	 * The query is compiled against the same template it then runs on, so the pattern's id and
	 * label filters arrive with their literal values already bound.
	 */
	public Collection<Application> getApplications(ApplicationPattern pattern) {
        PatternCompiler compiler = new PatternCompiler(pattern);
        AdapterObjectTemplate template = getTemplate();
        AdapterObjectQuery query = compiler.compile(template);
        return template.find(Application.class, query);
	}
}
