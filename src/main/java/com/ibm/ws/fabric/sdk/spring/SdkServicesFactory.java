/*
 * Builds the SDK services subsystem from a bean definition file on the classpath and publishes it
 * as "exposed.sdk.subsystem". Unlike the catalog factory, the builder's type parameter fixes the
 * subsystem type, so no casting getter is needed.
 */
package com.ibm.ws.fabric.sdk.spring;

import com.galvofen.fabric.catalogstore.GovernanceAccess;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import org.springframework.beans.factory.FactoryBean;

public class SdkServicesFactory
        extends AbstractSubsystemBuilder<SdkServicesSubsystem> implements FactoryBean {

    private static final String DOCUMENT_ACCESS_BEAN_NAME = "supplied.documentAccess";
    private static final String GOVERNANCE_ACCESS_BEAN_NAME = "supplied.governanceAccess";

    public SdkServicesFactory() {
        super("com/ibm/ws/fabric/sdk/spring/fabric-sdk-subsystem.beans.xml",
              "exposed.sdk.subsystem",
              SdkServicesSubsystem.class);
    }

    /**
     * Each setter registers its argument as a singleton under the matching "supplied." name
     * instead of keeping it in a field.
     */
    public void setDocumentAccess(DocumentAccess documentAccess) {
        registerSingleton(DOCUMENT_ACCESS_BEAN_NAME, documentAccess);
    }

    public void setGovernanceAccess(GovernanceAccess governanceAccess) {
        registerSingleton(GOVERNANCE_ACCESS_BEAN_NAME, governanceAccess);
    }
}
