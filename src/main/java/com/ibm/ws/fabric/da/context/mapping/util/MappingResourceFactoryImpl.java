package com.ibm.ws.fabric.da.context.mapping.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Makes the resources that context-mapping documents are loaded into: plain XML, read into the
 * mapping package's classes through its extended metadata.
 */
public class MappingResourceFactoryImpl extends ResourceFactoryImpl {

    @Override
    public Resource createResource(final URI uri) {
        final XMLResource resource = new XMLResourceImpl(uri);
        resource.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
        resource.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
        return resource;
    }
}
