package com.galvofen.wsf.support.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A common reflection mechanism for finding a method.
 */
public final class CommonMethod {
	/**
	 * The name of the method to find.
	 */
	private final String _methodName;
	/**
	 * The parameters of the method to find.
	 */
	private final Class[] _methodParams;
	/**
	 * A cache of previously looked up methods.
	 */
	private final Map _methodCache;

	/**
	 * Creates an instance to call a method which takes a single parameter.
	 * 
	 * @param methodName
	 *            the name of the method
	 * @param methodParam
	 *            the type of the parameter
	 */
	public CommonMethod(String methodName, Class methodParam) {
		this(methodName, new Class[] { methodParam });
	}

	/**
	 * Creates an instance to call a method which takes the specified parameter list.
	 * 
	 * @param methodName
	 *            the name of the method
	 * @param methodParams
	 *            the type of the parameters
	 */
	public CommonMethod(String methodName, Class[] methodParams) {
		super();
		_methodName = methodName;
		// The parameter types are copied so later changes to the caller's array do not alter the
		// lookup.
		_methodParams = new Class[methodParams.length];
		System.arraycopy(methodParams, 0, _methodParams, 0, methodParams.length);
		_methodCache = new HashMap();
	}

	/**
	 * Retrieves the method for a given class.
	 * 
	 * @param clazz
	 *            the class whose method is to be found, may not be null.
	 * @return the method for a class; never null.
	 * @throws MethodAccessException
	 *             if the method could not be found.
	 */
	public Method getMethod(Class clazz) {
		// Lookups are cached per class; a failed lookup is not cached, so each call for that class
		// retries and throws again.
		Method method;
		synchronized (_methodCache) {
			method = (Method) _methodCache.get(clazz);
		}
		if (method == null) {
			synchronized (_methodCache) {
				try {
					// Class.getMethod finds only public methods, including inherited ones, with
					// exactly these parameter types.
					method = clazz.getMethod(_methodName, _methodParams);
				} catch (NoSuchMethodException nsmx) {
					throw new MethodAccessException(clazz, _methodName, nsmx);
				}
				_methodCache.put(clazz, method);
			}
		}
		return method;
	}

	/**
	 * Invokes a static method for the given class.
	 * 
	 * @param clazz
	 *            the class on which to invoke the method, may not be null.
	 * @param arg
	 *            the argument to pass to the method instance
	 * @return the return value of the invocation (will be of the type specified by the caller)
	 * @throws MethodAccessException
	 *             if the method could not be found or a problem occurred.
	 * @throws InvocationTargetException
	 *             if the method failed to complete.
	 */
	public Object invokeMethod(Class clazz, Object arg) throws InvocationTargetException {
		// The single argument is wrapped; a null arg is passed as one null argument, not as no
		// arguments.
		return invokeMethod(clazz, new Object[] { arg });
	}

	/**
	 * Invokes a static method for the given class.
	 * 
	 * @param clazz
	 *            the class on which to invoke the method, may not be null.
	 * @param args
	 *            the arguments to pass to the method instance
	 * @return the return value of the invocation (will be of the type specified by the caller)
	 * @throws MethodAccessException
	 *             if the method could not be found or a problem occurred.
	 * @throws InvocationTargetException
	 *             if the method failed to complete.
	 */
	public Object invokeMethod(Class clazz, Object[] args) throws InvocationTargetException {
		try {
			// The null receiver means only static methods can be invoked; exceptions thrown by the
			// method itself arrive wrapped in InvocationTargetException.
			return getMethod(clazz).invoke(null, args);
		} catch (IllegalAccessException iax) {
			throw new MethodAccessException(clazz, _methodName, iax);
		}
	}
}
