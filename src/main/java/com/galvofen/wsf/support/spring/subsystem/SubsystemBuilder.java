package com.galvofen.wsf.support.spring.subsystem;

/**
 * The private Spring context that a subsystem's factory built from the subsystem's own beans XML.
 */
public interface SubsystemBuilder {

    /**
     * @return the bean of that name in the subsystem's context.
     */
    Object getBean(String name);

    /**
     * Closes the subsystem's context, destroying its beans.
     */
    void destroy();
}
