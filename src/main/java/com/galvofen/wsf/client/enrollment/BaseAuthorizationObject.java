/*
 * Common base for enrollment-domain client objects such as Enrollment and Subscription, whose
 * getters return one shared ontology namespace constant and one shared instance namespace
 * constant.
 */
package com.galvofen.wsf.client.enrollment;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

public abstract class BaseAuthorizationObject extends BaseClientObject {

    public static final URI ONT_NAMESPACE =
        URIs.create("http://www.webifysolutions.com/2005/10/catalog/enrollment#");
    public static final URI INST_NAMESPACE =
        URIs.create("http://www.webifysolutions.com/2005/10/catalog/enrollment-inst#");

    public URI getOntologyNamespace() {
        return ONT_NAMESPACE;
    }

    public URI getInstanceNamespace() {
        return INST_NAMESPACE;
    }

}
