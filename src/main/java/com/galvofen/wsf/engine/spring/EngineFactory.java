/*
 * Builds the engine subsystem from the engine-core bean definitions under the bean name
 * provided.engineSubsystem. Callers pass in a DocumentAccess and an AssertionsMetadata, which are
 * handed to registerSingleton under fixed bean names. getSubsystem returns the built object cast
 * to EngineSubsystem.
 */
package com.galvofen.wsf.engine.spring;

import com.ibm.ws.fabric.policy.host.AssertionsMetadata;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import org.springframework.beans.factory.FactoryBean;

public class EngineFactory
    extends AbstractSubsystemBuilder<EngineSubsystem>
        implements FactoryBean {

    /**
     * Visible outside this class, unlike the metadata bean name below.
     */
    public static final String DOCUMENT_ACCESS_BEAN_NAME =
        "supplied.documentAccess"; //$NON-NLS-1$

    private static final String ASTN_METADATA_BEAN_NAME =
        "replaceable.assertionsMetadata"; //$NON-NLS-1$

    public EngineFactory() {
        super("com/galvofen/wsf/engine/spring/engine-core.beans.xml", //$NON-NLS-1$
            "provided.engineSubsystem", //$NON-NLS-1$
            EngineSubsystem.class,
            EngineSubsystem.class.getClassLoader());
    }

    public void setDocumentAccess(DocumentAccess documentAccess) {
        registerSingleton(DOCUMENT_ACCESS_BEAN_NAME, documentAccess);
    }

    public void setAssertionsMetadata(AssertionsMetadata metadata) {
        registerSingleton(ASTN_METADATA_BEAN_NAME, metadata);
    }

    public EngineSubsystem getSubsystem() {
        return (EngineSubsystem) getObject();
    }
}
