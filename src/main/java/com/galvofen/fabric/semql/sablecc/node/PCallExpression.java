/*
 * Empty abstract Node subtype, giving its alternatives a common static type.
 */
package com.galvofen.fabric.semql.sablecc.node;

public abstract class PCallExpression extends Node
{
}
