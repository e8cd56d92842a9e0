package com.galvofen.fabric.extension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A point where plug-ins extend the product: the plug-ins are handed in (e.g. by the subsystem's
 * beans XML), then {@link #initialize()} lets the extension point take them up.
 */
public abstract class ExtensionPoint {

    private final Collection _plugins = new ArrayList();

    public void setPlugins(Collection plugins) {
        _plugins.clear();
        _plugins.addAll(plugins);
    }

    /**
     * @return the plug-ins, in the order they were handed in
     */
    public Collection getPlugins() {
        return Collections.unmodifiableCollection(_plugins);
    }

    /**
     * Called once the plug-ins are handed in; does nothing unless overridden.
     */
    public void initialize() {
    }
}
