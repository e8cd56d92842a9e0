/*
 * Wraps an IBusinessProcess from getThing and exposes its flow objects, application and parent
 * suite, each passed through a4t.
 */
package com.galvofen.wsf.client.process;

import com.galvofen.wsf.client.resource.Application;
import com.galvofen.wsf.model.process.IBusinessProcess;

import java.util.Collection;

public class BusinessProcess extends BaseProcessObject {

    public IBusinessProcess getDelegate() {
        return (IBusinessProcess) getThing();
    }

    public Collection getFlowObjects() {
        return a4t(getDelegate().getFlowObject());
    }

    /**
     * The a4t result is cast to Application, so a value of another client type throws
     * ClassCastException.
     */
    public Application getAssociatedApplication() {
        return (Application) a4t(getDelegate().getInstantiatesApplication());
    }

    public BusinessProcessSuite getParentSuite() {
        return (BusinessProcessSuite) a4t(getDelegate().getParentBusinessProcessSuite());
    }

}
