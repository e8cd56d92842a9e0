package com.galvofen.wsf.support.reflection;

import java.lang.ref.WeakReference;

/**
 * An exception indicating some problem when retrieving a field.
 */
public class FieldAccessException extends RuntimeException {
	/**
	 * The class is held only weakly so the exception does not keep the class, and its loader, from
	 * being collected.
	 */
	private final WeakReference _clazz;
	private final String _name;

	/**
	 * Creates a FieldAccess exception around a failure.
	 * 
	 * @param clazz
	 *            the class whose field was requested
	 * @param name
	 *            the name of the field which was requested
	 * @param cause
	 *            the causal reason for the failure
	 */
	FieldAccessException(Class clazz, String name, Exception cause) {
		// clazz must be non-null, since its name is read for the message.
		super("class=" + clazz.getName() + ", name=" + name, cause);
		_clazz = new WeakReference(clazz);
		_name = name;
	}

	/**
	 * Creates a FieldAccess exception around a failure.
	 * 
	 * @param className
	 *            the class whose field was requested
	 * @param name
	 *            the name of the field which was requested
	 * @param cause
	 *            the causal reason for the failure
	 */
	FieldAccessException(String className, String name, Exception cause) {
		super("class=" + className + ", name=" + name, cause);
		// Only the class name is known here, so getFieldClass always returns null.
		_clazz = null;
		_name = name;
	}

	/**
	 * Retrieves the class whose field was requested. This can return null if the owning class has
	 * been garbage collected or only its name was known.
	 * 
	 * @return the field's class.
	 */
	public Class getFieldClass() {
		return (Class) (_clazz == null ? null : _clazz.get());
	}

	/**
	 * Retrieves the name of the field which was requested.
	 * 
	 * @return the (possibly null) name of the field.
	 */
	public String getFieldName() {
		return _name;
	}
}
