/*
 * Wraps an IBusinessServicesNetwork from getThing, which sits between BusinessEcosystem above and
 * BusinessProcessSuite below. Both links go through a4t, and the parent result is cast to
 * BusinessEcosystem.
 */
package com.galvofen.wsf.client.process;

import com.galvofen.wsf.model.process.IBusinessServicesNetwork;

import java.util.Collection;

public class BusinessServicesNetwork extends BaseProcessObject {

    public IBusinessServicesNetwork getDelegate() {
        return (IBusinessServicesNetwork) getThing();
    }

    public Collection getBusinessProcessSuites() {
        return a4t(getDelegate().getBusinessProcessSuite());
    }

    public BusinessEcosystem getParentEcosystem() {
        return (BusinessEcosystem) a4t(getDelegate().getParentBusinessEcosystem());
    }

}
