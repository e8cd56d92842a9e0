/*
 * Base class for the resource admins. It pins the ontology and instance namespaces to those of
 * BaseResourceObject. It also offers getResources, which compiles a resource pattern into an
 * explicit query and finds the matching objects of one class.
 */
package com.galvofen.wsf.client.resource.impl;

import com.galvofen.wsf.client.BaseAdminImpl;
import com.galvofen.wsf.client.resource.BaseResourceObject;
import com.galvofen.wsf.client.resource.ResourcePattern;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectTemplate;

import java.net.URI;
import java.util.Collection;

public class BaseResourceAdminImpl extends BaseAdminImpl {

    @Override
    protected URI getOntologyNamespace() {
        return BaseResourceObject.ONT_NAMESPACE;
    }
    
    @Override
    protected URI getInstanceNamespace() {
        return BaseResourceObject.INST_NAMESPACE;
    }
    
    
    protected Collection getResources(Class classObj, ResourcePattern pattern) {
        AdapterObjectTemplate template = getTemplate();
        PatternCompiler compiler = new PatternCompiler(pattern);
        AdapterObjectQuery query = compiler.compile(template);
        // The same template both compiles and runs the query; the class goes in a one-element
        // array to use the array form of find.
        return template.find(new Class[]{classObj}, query);
    }
}
