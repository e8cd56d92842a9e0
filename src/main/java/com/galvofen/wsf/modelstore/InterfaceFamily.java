package com.galvofen.wsf.modelstore;

import java.net.URI;

/**
 * The model interfaces a session presents things through, by ontology class.
 */
public interface InterfaceFamily {

    /**
     * @return the model interface bound to exactly this class, or null when there is none (the
     *         session then tries the super classes).
     */
    Class getInterfaceForType(URI typeUri);
}
