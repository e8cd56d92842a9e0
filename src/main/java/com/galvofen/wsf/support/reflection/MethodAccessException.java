package com.galvofen.wsf.support.reflection;

import java.lang.ref.WeakReference;

/**
 * An exception which indicates a method's access was denied or not found.
 */
public class MethodAccessException extends RuntimeException {
	/**
	 * Held weakly so the exception does not keep the class from being collected; getMethodClass
	 * may then return null.
	 */
	private final WeakReference _clazz;
	private final String _name;

	/**
	 * Creates a MethodAccess exception around a failure.
	 * 
	 * @param clazz
	 *            the class whose method was requested
	 * @param name
	 *            the name of the method which was requested
	 * @param cause
	 *            the causal reason for the failure
	 */
	MethodAccessException(Class clazz, String name, Exception cause) {
		// clazz must be non-null, since its name is read for the message.
		super("class=" + clazz.getName() + ", name=" + name, cause);
		_clazz = new WeakReference(clazz);
		_name = name;
	}

	/**
	 * Retrieves the class whose method was requested. This can return null if the owning class has
	 * been garbage collected.
	 * 
	 * @return the method's class.
	 */
	public Class getMethodClass() {
		return (Class) _clazz.get();
	}

	/**
	 * Retrieves the name of the method which was requested.
	 * 
	 * @return the name of the method
	 */
	public String getMethodName() {
		return _name;
	}
}
