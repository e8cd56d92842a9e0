/*
 * Loads a subscription by id from the current read-only session and requires the thing to exist in
 * the store.
 */
package com.galvofen.wsf.engine.dao;

import com.galvofen.framework.model.ModelException;
import com.galvofen.wsf.model.enrollment.ISubscription;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;
import com.galvofen.wsf.support.uri.URIs;

public class SubscriptionView extends BaseModelView {

    public SubscriptionView() {
    }

    public ISubscription loadSubscription(final String id) throws ModelException {
        InstanceAccess session = getSession();
        LoadThingOperation op = session.createLoadOperation(URIs.create(id));
        // Marks the id as required to exist, unlike the endpoint and policy loads, which set no
        // such flag.
        op.setMustExist(true);
        return (ISubscription) op.load();
    }
}
