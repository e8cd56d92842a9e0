package com.galvofen.wsf.modelstore.spring;

import java.net.URI;

/**
 * Base of the administration beans: each names the namespace of its ontology classes and the
 * namespace its instances are created in.
 */
public abstract class InstanceAccessAdminSupport implements InstanceAccessAdmin {

    protected abstract URI getOntologyNamespace();

    protected abstract URI getInstanceNamespace();
}
