/*
 * Routes calls made on a dynamic proxy to one BaseAdminImpl: per-type new and get methods become
 * its generic creation and lookup, and all other calls are forwarded to it by reflection.
 */
package com.galvofen.wsf.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** Proxy for handling standard admin operations
 *
 */
public class StandardAdminOperationsProxy implements InvocationHandler {

    private final BaseAdminImpl _target;

    public StandardAdminOperationsProxy(BaseAdminImpl target) {
        _target = target;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().startsWith("new") && (args == null || args.length == 0)) {
            BaseAdminImpl orig = _target;
            // The type name is the text after "new", so newSubscription() creates a "Subscription"
            // client object.
            return orig.createClientObject(method.getName().substring(3), null);
        } else if (method.getName().startsWith("get") && args != null && args.length == 1
                   && String.class.equals(args[0].getClass())) {
            BaseAdminImpl orig = _target;
            // The rest of the method name is ignored here; the single String argument is used as
            // the lookup ID.
            return orig.getClientObject((String) args[0]);
        } else {
            return method.invoke(_target, args);
        }

    }
}
