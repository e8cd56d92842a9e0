package com.galvofen.fabric.triples;

/**
 * One operation of a {@link ChangeScript}.
 */
public abstract class TripleOp {
}
