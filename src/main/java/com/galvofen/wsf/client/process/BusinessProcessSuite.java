/*
 * Wraps an IBusinessProcessSuite from getThing and links down to its business processes and up to
 * its ApplicationSuite and parent network, all through a4t.
 */
package com.galvofen.wsf.client.process;

import com.galvofen.wsf.client.resource.ApplicationSuite;
import com.galvofen.wsf.model.process.IBusinessProcessSuite;

import java.util.Collection;

public class BusinessProcessSuite extends BaseProcessObject {

    public IBusinessProcessSuite getDelegate() {
        return (IBusinessProcessSuite) getThing();
    }

    public Collection getBusinessProcesses() {
        return a4t(getDelegate().getBusinessProcess());
    }

    public ApplicationSuite getAssociatedSuite() {
        return (ApplicationSuite) a4t(getDelegate().getInstantiatesSuite());
    }

    /**
     * The a4t result must be a BusinessServicesNetwork, or the cast throws ClassCastException.
     */
    public BusinessServicesNetwork getParentNetwork() {
        return (BusinessServicesNetwork) a4t(getDelegate().getParentBusinessServicesNetwork());
    }

}
