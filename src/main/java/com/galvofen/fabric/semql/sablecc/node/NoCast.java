/*
 * Singleton Cast that returns its argument unchanged, with no type check.
 */
package com.galvofen.fabric.semql.sablecc.node;

/** identity cast. */
@SuppressWarnings("nls")
public class NoCast
    implements Cast
{
	public static final NoCast instance = new NoCast();
	
	private NoCast() {
		super();
	}
	
	public Object cast(Object from) {
		return from;				
	}
}
