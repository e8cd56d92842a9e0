package com.galvofen.wsf.support.reflection;

import java.lang.reflect.Field;

/**
 * Reflection utilities for fields.
 */
public final class Fields {
	private Fields() {
		// no instances allowed.
	}

	/**
	 * Converts a 'getter' method name to a field name. This will transform a method such as
	 * 'getURLParameter()' to 'urlParameter'. This will handle the 'get', 'is' and 'has' verb
	 * prefixes.
	 * 
	 * @param methodName
	 *            the method name to transform
	 * @return the name of the corresponding field (may be null if no appropriate field exists).
	 */
	public static String getFieldNameFromGetter(String methodName) {
		// Verbs are tried in the order get, is, has; the first prefix that matches decides the
		// result.
		String fname = removeVerb("get", methodName);
		if (fname != null)
			return fname;
		fname = removeVerb("is", methodName);
		if (fname != null)
			return fname;
		return removeVerb("has", methodName);
	}

	/**
	 * Converts a 'setter' method name to a field name. This will transform a method such as
	 * 'setURLParameter()' to 'urlParameter'. This will handle the 'set' verb prefix.
	 * 
	 * @param methodName
	 *            the method name to transform
	 * @return the name of the corresponding field (may be null if no appropriate field exists).
	 */
	public static String getFieldNameFromSetter(String methodName) {
		return removeVerb("set", methodName);
	}

	/**
	 * This method performs most of the heavy lifting for the set/get ...FromGetter/Setter methods.
	 * Given a verb such as 'set' or 'get' and the method's name, it performs the masking.
	 */
	private static String removeVerb(String verb, final String mname) {
		// mname must be non-null. A name equal to the verb, such as "get", gives no field name.
		if (!mname.startsWith(verb) || mname.length() == verb.length()
				|| !Character.isUpperCase(mname.charAt(verb.length()))) {
			// no verb prefix, or no capital after it (e.g. hashCode, isolate)
			return null;
		}
		// we presume the following characters should be set to lower case:
		// getFoo => foo
		// getURLParam => urlParam
		final char[] fname = mname.toCharArray();
		// starting index is the string representation-dependent
		final int start = verb.length();
		int stop = start + 1; // we always want at least one character.
		// stop ends at the first non-capital after the verb, or at the end of the name; for getURL
		// it reaches 6, the length, so all of URL becomes url.
		while (stop < fname.length && Character.isUpperCase(fname[stop])) {
			stop++;
		}
		// in general, we want the one before the leading upper-case characters: e.g.: getURLParam
		// (keep the 'P' in urlParam)
		// but if the method name is getURL, then we want to lower-case the final character as
		// well.
		if (stop != fname.length) {
			// When lower-case text follows the capitals, the last capital starts the next word and
			// stays upper case. For getURLParam stop reaches 7 and becomes 6, giving urlParam; for
			// getFoo it stays 4, giving foo.
			stop = Math.max(start + 1, stop - 1);
		}
		for (int i = start; i < stop; i++) {
			fname[i] = Character.toLowerCase(fname[i]);
		}
		// we always drop the first characters.
		return new String(fname, verb.length(), fname.length - verb.length());
	}

	/**
	 * A convenience method to retrieve a declared field. This has the same behavior as
	 * <code>clazz.getDeclaredField(name)</code>, but will wrap the NoSuchFieldException in an
	 * unchecked exception type.
	 * 
	 * @param clazz
	 *            the class to search—must be non-null
	 * @param name
	 *            the name of the field for which to search—must be non-null
	 * @return the field defined in the given class with the given name; never null
	 * @throws FieldAccessException
	 *             if the field was not found
	 */
	public static Field getDeclaredField(Class clazz, String name) throws FieldAccessException {
		try {
			// Only fields declared on clazz itself are found, not inherited ones.
			return clazz.getDeclaredField(name);
		} catch (NoSuchFieldException noSuchField) {
			throw new FieldAccessException(clazz, name, noSuchField);
		}
	}

	/**
	 * A convenience method to retrieve the value of a declared constant.
	 * 
	 * @param clazz
	 *            the class to search&mdash;must be non-null
	 * @param name
	 *            the name of the constant to retrieve&mdash;must be non-null
	 * @return the value of the constant field; may be null if the type of the field is not
	 *         primitive.
	 * @throws FieldAccessException
	 *             if a failure occurred to reflection
	 */
	public static Object getDeclaredConstant(Class clazz, String name) throws FieldAccessException {
		Field field = getDeclaredField(clazz, name);
		try {
			// The null instance means only static fields can be read; non-public fields fail with
			// IllegalAccessException, wrapped here.
			return field.get(null);
		} catch (IllegalAccessException illegalAccess) {
			throw new FieldAccessException(clazz, name, illegalAccess);
		}
	}

	/**
	 * A convenience method to retrieve the value of a declared constant. This is a convenience
	 * method to avoid additional complicated checked exception types.
	 * 
	 * @param loader
	 *            the class loader in which to load the class for retrieval&mdash;must be non-null
	 * @param fullyQualified
	 *            the fully qualified name of the field&mdash;must be non-null
	 * @return the value of the constant field; may be null if the type of the field is not
	 *         primitive.
	 * @throws IllegalArgumentException
	 *             if the parameter is malformed
	 * @throws FieldAccessException
	 *             if the class or field do not exist or a failure occurred to reflection
	 */
	public static Object getDeclaredConstant(ClassLoader loader, String fullyQualified) {
		int lastPeriod = fullyQualified == null ? -1 : fullyQualified.lastIndexOf('.');
		// Rejects null, names without a period and names starting with one. For a.b.C.FIELD the
		// class is a.b.C and the field FIELD.
		if (lastPeriod < 1) {
			throw new IllegalArgumentException("Malformed fully qualified field '" + fullyQualified
					+ "'.");
		}
		String className = fullyQualified.substring(0, lastPeriod);
		String fieldName = fullyQualified.substring(lastPeriod + 1);
		try {
			Class clazz = loader.loadClass(className);
			return getDeclaredConstant(clazz, fieldName);
		} catch (ClassNotFoundException cnfx) {
			throw new FieldAccessException(className, fieldName, cnfx);
		}
	}
}
