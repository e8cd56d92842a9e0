/*
 * Wraps a persisted business service and tracks its parent application, caching the parent
 * Application in _parent until setParentApplication clears it.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.IBusinessService;

/**
 * Catalog representation of a business service.
 */
public class BusinessService extends BaseResourceObject {

    private Application _parent;

    protected IBusinessService getBusinessServiceDelegate() {
        return (IBusinessService) getPersisted();
    }

    public Application getParentApplication() {
        if (_parent == null) {
            _parent = (Application) a4t(getBusinessServiceDelegate().getParentApplication());
        }
        return _parent;
    }

    public void setParentApplication(Application parent) {
        // Clearing the cache forces the next getParentApplication call to read the newly set
        // parent.
        getBusinessServiceDelegate().setParentApplication((IApplication) parent.getThing());
        _parent = null;
    }

}
