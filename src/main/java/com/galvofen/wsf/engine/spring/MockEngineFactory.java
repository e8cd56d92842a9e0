/*
 * Builds an EngineSubsystem from the same engine-core bean definitions as EngineFactory, but under
 * the bean name provided.mockEngineSubsystem. It has no setters for registering document access or
 * assertion metadata.
 */
package com.galvofen.wsf.engine.spring;

import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import org.springframework.beans.factory.FactoryBean;

public class MockEngineFactory
    extends AbstractSubsystemBuilder
        implements FactoryBean {

    public MockEngineFactory() {
        super("com/galvofen/wsf/engine/spring/engine-core.beans.xml", //$NON-NLS-1$
            "provided.mockEngineSubsystem", //$NON-NLS-1$
            EngineSubsystem.class,
            EngineSubsystem.class.getClassLoader());
    }

    public EngineSubsystem getSubsystem() {
        return (EngineSubsystem) getObject();
    }
}
