/*
 * Singleton Cast to Node: a non-Node argument throws ClassCastException, and null passes through.
 */
package com.galvofen.fabric.semql.sablecc.node;

/** downcast to Node. */
@SuppressWarnings("nls")
public class NodeCast
    implements Cast
{
	public static final NodeCast instance = new NodeCast();
	
	private NodeCast() {
		super();
	}
	
	public Object cast(Object from) {
		return (Node) from;				
	}
}
