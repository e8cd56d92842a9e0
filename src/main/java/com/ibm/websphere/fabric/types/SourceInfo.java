package com.ibm.websphere.fabric.types;

import java.io.Serializable;

/**
 * Where a catalog artifact (an endpoint, a policy) comes from: the solution, application and
 * project that hold it, its path and local id; or that it was made up at run time (synthesized),
 * in which case only that is known.
 */
public abstract class SourceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract boolean isSynthesized();

    public String getSolutionName() {
        return null;
    }

    public String getSolutionVersion() {
        return null;
    }

    public String getApplicationName() {
        return null;
    }

    public String getApplicationVersion() {
        return null;
    }

    public String getProjectName() {
        return null;
    }

    public String getArtifactPath() {
        return null;
    }

    public String getLocalId() {
        return null;
    }
}
