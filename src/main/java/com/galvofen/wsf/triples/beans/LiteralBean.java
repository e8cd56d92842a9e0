package com.galvofen.wsf.triples.beans;

/**
 * A literal of any datatype; the statement's type code tells the datatype.
 */
public class LiteralBean extends StringLiteralBeanBase {
}
