/* Stand-in for the application server's administration service factory. The cell, node and process
 * names come from the settings (system properties apphost.cell, apphost.node, apphost.process);
 * MBean calls go to this JVM's platform MBean server. */
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

public final class AdminServiceFactory {

    private AdminServiceFactory() {
    }

    /**
     * @return the server's administration service
     */
    public static AdminService getAdminService() {
        return new LocalAdminService();
    }

    private static final class LocalAdminService implements AdminService {
        private final MBeanServer _server = ManagementFactory.getPlatformMBeanServer();

        public String getCellName() {
            return System.getProperty("apphost.cell", "localCell");
        }

        public String getNodeName() {
            return System.getProperty("apphost.node", "localNode");
        }

        public String getProcessName() {
            return System.getProperty("apphost.process", "server1");
        }

        public String getDefaultDomain() {
            return _server.getDefaultDomain();
        }

        public Set queryNames(ObjectName name, QueryExp query) {
            return _server.queryNames(name, query);
        }

        public Object invoke(ObjectName name, String operationName, Object[] params,
                String[] signature) throws InstanceNotFoundException, MBeanException,
                ReflectionException {
            return _server.invoke(name, operationName, params, signature);
        }
    }
}
