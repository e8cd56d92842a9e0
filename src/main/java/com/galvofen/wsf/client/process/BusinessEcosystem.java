/*
 * Wraps an IBusinessEcosystem obtained by casting getThing and exposes its business services
 * networks as the collection that a4t returns.
 */
package com.galvofen.wsf.client.process;

import com.galvofen.wsf.model.process.IBusinessEcosystem;

import java.util.Collection;

public class BusinessEcosystem extends BaseProcessObject {

    public IBusinessEcosystem getDelegate() {
        return (IBusinessEcosystem) getThing();
    }

    public Collection getBusinessServicesNetworks() {
        return a4t(getDelegate().getBusinessServicesNetwork());
    }

}
