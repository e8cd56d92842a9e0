/* Stand-in for the application server's administration service factory. The cell, node and process
 * names come from the host's settings (apphost.cell, apphost.node, apphost.process of
 * apphost/apphost.properties, see apphost.Launcher); MBean calls go to this JVM's platform MBean
 * server, where the server's transport channel service (apphost.TransportChannelService) is
 * registered on first use. */
package com.ibm.websphere.management;

import apphost.Launcher;
import apphost.TransportChannelService;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Properties;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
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
        try {
            Properties settings = Launcher.settings();
            TransportChannelService.register(settings);
            return new LocalAdminService(settings);
        } catch (JMException e) {
            throw new IllegalStateException("The server's MBeans cannot be registered", e);
        } catch (IOException e) {
            throw new IllegalStateException("The host's settings cannot be read", e);
        }
    }

    private static final class LocalAdminService implements AdminService {
        private final MBeanServer _server = ManagementFactory.getPlatformMBeanServer();
        private final Properties _settings;

        LocalAdminService(Properties settings) {
            _settings = settings;
        }

        public String getCellName() {
            return _settings.getProperty("apphost.cell");
        }

        public String getNodeName() {
            return _settings.getProperty("apphost.node");
        }

        public String getProcessName() {
            return _settings.getProperty("apphost.process");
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
