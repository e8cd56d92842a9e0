package com.ibm.websphere.fabric.da;

import java.io.Serializable;

/**
 * What an endpoint's address is resolved with when the candidate is invoked.
 */
public class ResolutionParameters implements Serializable {

    private static final long serialVersionUID = 1L;
}
