package com.galvofen.fabric.triples;

import java.io.Serializable;

/**
 * One operation of a {@link ChangeScript}.
 */
public abstract class TripleOp implements Serializable {

    private static final long serialVersionUID = 1L;
}
