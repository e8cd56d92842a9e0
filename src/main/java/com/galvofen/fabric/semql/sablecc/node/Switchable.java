/*
 * Lets an object accept a Switch, and tree classes implement apply by calling their Analysis case.
 */
package com.galvofen.fabric.semql.sablecc.node;

public interface Switchable
{
    void apply(Switch sw);
}
