/*
 * Wraps a persisted application suite and manages its member applications. Each call reads or
 * changes the suite's model object, passing the model object held by each Application argument
 * rather than the wrapper itself.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.IApplicationSuite;

import java.util.Collection;

/**
 * Catalog representation of an application suite.
 */
public class ApplicationSuite extends BaseResourceObject {

    private IApplicationSuite getDelegate() {
        return (IApplicationSuite) getPersisted();
    }

    public Collection getApplications() {
        return a4t(getDelegate().getApplication());
    }

    public void addApplication(Application app) {
        getDelegate().addApplication((IApplication) app.getThing());
    }

    public void removeApplication(Application app) {
        getDelegate().removeApplication((IApplication) app.getThing());
    }
}
