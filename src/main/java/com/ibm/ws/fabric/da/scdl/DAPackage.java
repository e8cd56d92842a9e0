package com.ibm.ws.fabric.da.scdl;

import com.ibm.ws.fabric.da.scdl.impl.DAPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * The EMF package of a dynamic assembly component in SCDL: the component's implementation
 * ({@link DynamicAssembler}, naming its configuration file) and the configuration file's content
 * ({@link DynamicAssemblyConfiguration}), an XML document of the form
 *
 * <pre>
 * &lt;scdl:DynamicAssemblyConfiguration xmlns:scdl="http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/scdl"
 *     resultCaching="false" verboseLogging="true" eventStyle="noPayload"/&gt;
 * </pre>
 *
 * Files ending in {@code .dacfg} load as such documents in any resource set.
 */
public interface DAPackage extends EPackage {

    String eNAME = "scdl";

    String eNS_URI = "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/scdl";

    String eNS_PREFIX = "scdl";

    /** The file extension of configuration files. */
    String CONFIGURATION_EXTENSION = "dacfg";

    /** The package, registered under its namespace. */
    DAPackage eINSTANCE = DAPackageImpl.init();
}
