package com.ibm.ws.fabric.da.sca.link;

import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.sca.context.ContextServiceBasedPropagator;
import com.ibm.ws.fabric.da.sca.context.DaContextManager;
import com.ibm.ws.fabric.da.sca.context.Propagator;
import com.ibm.ws.fabric.da.sca.proxy.DynamicAssemblerProxy;

import java.io.Serializable;

/**
 * The SCA container's link to the dynamic assembler registered with
 * {@link DynamicAssemblerProxy#registerDaLocator}: its steps (through the proxy, so a later
 * registration takes effect at once) and its context manager. In the container a context travels
 * in the SMO headers of the context service, unless a caller names another propagator.
 */
public final class DaServerLink {

    private static final DaServerLink INSTANCE = new DaServerLink();

    private final DaContextManager _contextManager = new DaContextManager() {

        public void reloadCurrentContext(Propagator propagator) {
            located().reloadCurrentContext(inContainer(propagator));
        }

        public void flushContextData(Propagator propagator) {
            located().flushContextData(inContainer(propagator));
        }

        public Serializable getCurrentContextId() {
            return located().getCurrentContextId();
        }
    };

    private DaServerLink() {
    }

    public static DaServerLink getInstance() {
        return INSTANCE;
    }

    /**
     * @return the registered dynamic assembler
     */
    public DynamicAssembler getServer() {
        return Server.PROXY;
    }

    /**
     * @return the context manager of the registered dynamic assembler
     */
    public DaContextManager getContextManager() {
        return _contextManager;
    }

    private static DaContextManager located() {
        return (DaContextManager) DynamicAssemblerProxy.getDa();
    }

    /**
     * Made on first use: the proxy's class, when it loads, registers context operations that use
     * this link.
     */
    private static final class Server {
        static final DynamicAssembler PROXY = new DynamicAssemblerProxy();
    }

    private static Propagator inContainer(Propagator propagator) {
        return null != propagator ? propagator : ContextServiceBasedPropagator.getInstance();
    }
}
