package com.galvofen.wsf.support.spring.subsystem;

/**
 * Implemented by the bean a subsystem exposes, to be handed the builder that made it.
 */
public interface SubsystemBuilderAware {

    void setSubsystemBuilder(SubsystemBuilder builder);
}
