/*
 * Empty abstract Node subtype; AValueSupplier is one of the classes extending it.
 */
package com.galvofen.fabric.semql.sablecc.node;

public abstract class PSupplier extends Node
{
}
