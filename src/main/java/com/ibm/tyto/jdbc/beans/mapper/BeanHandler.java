/*
 * Reads and writes JavaBean-style properties through reflection, building accessor names by
 * capitalising the property name and adding "get" or "set". A write tries an ordered list of
 * strategies until one finds a public setter: the value's own class, then its primitive
 * counterpart, then Object. A final strategy only logs. Resolved Method objects are kept in a
 * shared concurrent cache, keyed by target class and by method name plus parameter type.
 */
package com.ibm.tyto.jdbc.beans.mapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A handler that strategically sets bean properties using whatever methods are necessary.
 */
public class BeanHandler {

    /* ---- Fields ---- */

    private static final Log logger = LogFactory.getLog(BeanHandler.class);

    private BeanHandler() {
    }

    /**
     * Finds a public no-argument getter on the runtime class of o and returns whatever invoking it
     * yields. A missing getter is logged with the derived method name and then rethrown.
     */
    public static Object getSimpleProperty(Object o, String prop) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        try {
            String getterName = name("get", prop);
            Method getter = lookup(o, getterName);
            return getter.invoke(o);
        } catch (NoSuchMethodException nme) {
            logger.error("Failed to get a property value from " + o);
            if (o != null)
                logger.error("Target class " + o.getClass());
            logger.error("Property name " + prop);
            if (prop != null)
                logger.error("Method name (heuristic)" + name("get", prop));
            throw nme;
        }
    }

    public static Object setSimpleProperty(Object o, String prop, Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        return strategicSet(o, prop, value);
    }

    private static interface SetStrategy {
        public Object attempt(Object o, String prop, Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
                InvocationTargetException;
    }

    private static class DirectSet implements SetStrategy {
        public Object attempt(Object o, String prop, Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
                InvocationTargetException {
            String setterName = name("set", prop);
            // getMethod matches parameter types exactly, so a setter is found only when it
            // declares the value's runtime class. A null value makes value.getClass() throw
            // NullPointerException, which strategicSet does not catch.
            Method setter = lookup(o, setterName, value.getClass());
            return setter.invoke(o, value);
        }
    }

    /**
     * An Integer value finds setX(int); reflection unboxes it on invoke. A type not in boxMap skips
     * to the next strategy.
     */
    private static class PrimitiveSwitchSet implements SetStrategy {
        public Object attempt(Object o, String prop, Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
                InvocationTargetException {
            // For any value whose class is not in boxMap, primitiveSwitch throws
            // NoSuchMethodException.
            Class switched = primitiveSwitch(value.getClass());
            String setterName = name("set", prop);
            Method setter = lookup(o, setterName, switched);
            return setter.invoke(o, value);
        }
    }

    private static class GenericObjectSet implements SetStrategy {
        public Object attempt(Object o, String prop, Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
                InvocationTargetException {
            String setterName = name("set", prop);
            // Reached only when no setter takes the value's class or its primitive. A setter
            // declared with an Object parameter accepts any value.
            Method setter = lookup(o, setterName, Object.class);
            Object result = setter.invoke(o, value);
            logger.debug("Falling back to " + setterName + "(Object).");
            logger.debug("Would have preferred " + value.getClass());
            return result;
        }
    }

    /**
     * Never throws, so any set that reaches this strategy logs the details and returns null as if
     * it had succeeded.
     */
    private static class Complain implements SetStrategy {
        public Object attempt(Object o, String prop, Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
                InvocationTargetException {
            logger.error("Failed to get a property value from " + o);
            logger.error("Property name " + prop);
            if (prop != null)
                logger.error("Method name (heuristic)" + name("set", prop));
            logger.error("Attempted target value " + value);
            if (value != null)
                logger.error("Target class " + value.getClass());
            if (o != null)
                logger.error("Target class " + o.getClass());
            return null;
        }
    }

    /**
     * Order sets precedence: strategicSet returns the result of the first strategy that does not
     * throw NoSuchMethodException.
     */
    private static List<SetStrategy> strategies = new ArrayList<SetStrategy>();
    static {
        strategies.add(new DirectSet());
        strategies.add(new PrimitiveSwitchSet());
        strategies.add(new GenericObjectSet());
        strategies.add(new Complain());
    }

    private static Object strategicSet(Object o, String prop, Object value) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // Only NoSuchMethodException moves on to the next strategy. IllegalAccessException or
        // InvocationTargetException from an invoked setter propagates at once.
        for (SetStrategy s : strategies) {
            try {
                Object result = s.attempt(o, prop, value);
                return result;
            } catch (NoSuchMethodException nme) {
            }
        }
        logger.fatal("Defalt BeanHandler failed.");
        throw new NoSuchMethodException();
    }

    @SuppressWarnings("unchecked")
    public static Class getPropertyType(Object o, String prop) throws SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        String getterName = name("get", prop);
        try {
            Method getter = lookup(o, getterName);
            return getter.getReturnType();
        } catch (NoSuchMethodException nme) {
            return null;
        }
    }

    private static Class primitiveSwitch(Class clazz) throws NoSuchMethodException {
        // boxMap maps in both directions, for example Integer.class to int.class and int.class to
        // Integer.class.
        Class c = boxMap.get(clazz);
        if (c != null) {
            return c;
        }
        throw new NoSuchMethodException();
    }

    @SuppressWarnings("unchecked")
    private static Map<Class, Class> boxMap;
    static {
        Map<Class, Class> m = new HashMap<Class, Class>();
        biput(m, Byte.class, byte.class);
        biput(m, Short.class, short.class);
        biput(m, Integer.class, int.class);
        biput(m, Long.class, long.class);
        biput(m, Float.class, float.class);
        biput(m, Double.class, double.class);
        biput(m, Boolean.class, boolean.class);
        biput(m, Character.class, char.class);
        boxMap = Collections.unmodifiableMap(m);
    }

    private static void biput(@SuppressWarnings("unchecked") Map m, Class boxed, Class primitive) {
        m.put(boxed, primitive);
        m.put(primitive, boxed);
    }

    /**
     * For example, prefix "set" and prop "firstName" give "setFirstName". Locale.ENGLISH keeps the
     * upper-casing of the first character from depending on the default locale. An empty prop
     * makes substring throw StringIndexOutOfBoundsException.
     */
    private static String name(String prefix, String prop) {
        Locale en = Locale.ENGLISH;
        return prefix + prop.substring(0, 1).toUpperCase(en) + prop.substring(1);
    }

    /**
     * Shared by all callers across threads and keyed by CacheKey.
     */
    private static final ConcurrentMap<CacheKey, Method> cache = new ConcurrentHashMap<CacheKey, Method>();

    private static Method lookup(Object o, String methodName, Class... args) throws NoSuchMethodException {
        assert args.length <= 1;

        CacheKey key = new CacheKey(o.getClass(), methodName, args);

        // If two threads miss at the same time, both resolve the method and putIfAbsent keeps the
        // first entry, so later lookups return the same cached Method.
        Method m = cache.get(key);
        if (m == null) {
            Class clazz = o.getClass();
            // Class.getMethod finds only public methods, including inherited ones.
            m = clazz.getMethod(methodName, args);
            cache.putIfAbsent(key, m);
        }
        return m;
    }

    /**
     * Combines the method name and its single optional parameter type into one string, so a getter
     * and the different setter overloads of one property get distinct keys.
     */
    private static class CacheKey {
        @SuppressWarnings("unchecked")
        private WeakReference<Class> clazz;
        private String name;

        @SuppressWarnings("unchecked")
        CacheKey(Class c, String methodName, Class[] args) {
            assert c != null;
            assert methodName != null;
            assert args.length <= 1;
            clazz = new WeakReference<Class>(c);
            name = methodName;
            if (args.length == 1) {
                // Class.toString yields "int" for a primitive and "class java.lang.Integer" for a
                // boxed type, so setAge(int) and setAge(Integer) get the keys "setAgeint" and
                // "setAgeclass java.lang.Integer".
                name = name + args[0].toString();
            }

        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey key = (CacheKey) o;
                // Equality and hashCode compare the classes the weak references currently point
                // to, together with the combined name.
                return key.clazz.get().equals(clazz.get()) && key.name.equals(name);
            }
            return false;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int hashCode() {
            return clazz.get().hashCode() ^ name.hashCode();
        }

    }

}
