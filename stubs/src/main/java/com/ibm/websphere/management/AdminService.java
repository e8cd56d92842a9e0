/* Stand-in for the application server's administration service: the names of the cell, node and
 * process this server runs as, and its MBean server. Only the members the project calls. */
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

public interface AdminService {

    String getCellName();

    String getNodeName();

    String getProcessName();

    /**
     * @return the default domain of the server's MBean server
     */
    String getDefaultDomain();

    Set queryNames(ObjectName name, QueryExp query);

    Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException;
}
