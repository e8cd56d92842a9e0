package com.galvofen.fabric.semql.sablecc.node;

/**
 * Provides a downcast from Object to an expected type.
 * <p>
 * Cast is not type safe.
 */
@SuppressWarnings("nls")
public interface Cast
{
	/**
	 * Implementations may throw ClassCastException when from is not the expected type.
	 */
	public Object cast(Object from);
}
