/*
 * Empty marker interface for visitors; apply implementations cast it to Analysis before
 * dispatching.
 */
package com.galvofen.fabric.semql.sablecc.node;

public interface Switch
{

}
