/*
 * Wraps an IFlowObject from getThing and gives its performing role types, its BusinessService and
 * its parent BusinessProcess.
 */
package com.galvofen.wsf.client.process;

import com.galvofen.wsf.client.resource.BusinessService;
import com.galvofen.wsf.client.subscriber.RoleType;
import com.galvofen.wsf.model.process.IFlowObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FlowObject extends BaseProcessObject {

    public IFlowObject getDelegate() {
        return (IFlowObject) getThing();
    }

    /**
     * Role types do not go through a4t. Each stored element must be a URI and is wrapped in a new
     * RoleType bound to this object's session, in iteration order; an empty collection gives an
     * empty list.
     */
    public Collection getRoleTypes() {
        Collection c = getDelegate().getPerformedByRole();
        List types = new ArrayList(c.size());
        Iterator it = c.iterator();
        while (it.hasNext()) {
            URI typeUri = (URI) it.next();
            types.add(new RoleType(getSession(), typeUri));
        }
        return types;
    }

    public BusinessService getAssociatedBusinessService() {
        return (BusinessService) a4t(getDelegate().getInstantiatesService());
    }

    public BusinessProcess getParentProcess() {
        return (BusinessProcess) a4t(getDelegate().getParentBusinessProcess());
    }

}
