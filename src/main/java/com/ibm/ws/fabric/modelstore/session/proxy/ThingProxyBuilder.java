/*
 * createProxy wraps a stored thing in a JDK proxy whose Handler routes each call. Object's methods
 * go to the thing's identity. Annotated accessors go through accessor to the thing's property
 * calls, with toJava and scalar converting what is read. Anything else goes by reflection to the
 * thing's own interface methods. The proxy uses the requested interface's class loader.
 */
package com.ibm.ws.fabric.modelstore.session.proxy;

import com.galvofen.support.xsd.XsdPlain;
import com.galvofen.wsf.model.IPersisted;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;

/**
 * Presents a thing through a model interface: a JDK proxy whose annotated accessors
 * ({@link OntologyProperty}) read and write the property of their annotation on the thing
 * underneath, converting values to and from the accessor's types; every other method is the
 * thing's own. The proxy also implements {@link IMetadataView} and {@link IPersistedObject} when
 * the thing does. Proxies of one thing are equal.
 */
public class ThingProxyBuilder {

    public IThing createProxy(Class iface, IPersisted thing) {
        List<Class> ifaces = new ArrayList<Class>();
        ifaces.add(iface);
        // The extra interfaces are added only when the thing has them, so the proxy casts to
        // IMetadataView or IPersistedObject exactly when the thing itself would.
        if (thing instanceof IMetadataView) {
            ifaces.add(IMetadataView.class);
        }
        if (thing instanceof IPersistedObject) {
            ifaces.add(IPersistedObject.class);
        }
        return (IThing) Proxy.newProxyInstance(iface.getClassLoader(),
            ifaces.toArray(new Class[ifaces.size()]), new Handler(thing));
    }

    /**
     * @return the most specific model interface a thing is presented through.
     */
    public static Class mostSpecificInterfaceForProxy(IThing thing) {
        Class best = IThing.class;
        // Interfaces are scanned in declaration order, and best moves to each one that extends the
        // current best. For a proxy from createProxy, the requested model interface comes first
        // and wins unless a later one extends it.
        for (Class c : thing.getClass().getInterfaces()) {
            if (best.isAssignableFrom(c)) {
                best = c;
            }
        }
        return best;
    }

    private static final class Handler implements InvocationHandler {

        private final IPersisted _thing;

        Handler(IPersisted thing) {
            _thing = thing;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            // A JDK proxy routes only equals, hashCode and toString of Object here, so the
            // fall-through below serves toString, giving the simple interface name followed by the
            // thing's id in braces.
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(name)) {
                    Object other = args[0];
                    // Equality needs a proxy with this kind of handler over an equal thing. So
                    // proxies of one thing through different interfaces are equal, but a proxy
                    // never equals the bare thing.
                    return null != other && Proxy.isProxyClass(other.getClass())
                        && Proxy.getInvocationHandler(other) instanceof Handler
                        && _thing.equals(((Handler) Proxy.getInvocationHandler(other))._thing);
                } else if ("hashCode".equals(name)) {
                    return _thing.hashCode();
                }
                return mostSpecificInterfaceForProxy((IThing) proxy).getSimpleName() + "{"
                    + _thing.getId() + "}";
            }
            OntologyProperty op = method.getAnnotation(OntologyProperty.class);
            if (null != op) {
                return accessor(method, URI.create(op.uri()), args);
            }
            // the thing's own method of an interface it implements (a model interface may
            // declare a method of IPersisted again)
            for (Object i : ClassUtils.getAllInterfaces(_thing.getClass())) {
                try {
                    // Each interface of the thing's class is tried for a method with the same name
                    // and parameter types, and the first one found is invoked on the thing.
                    return ((Class) i).getMethod(name, method.getParameterTypes())
                        .invoke(_thing, args);
                } catch (NoSuchMethodException e) {
                    continue;
                } catch (InvocationTargetException e) {
                    // Unwrapping makes the thing's own exception reach the proxy's caller as if
                    // the method had been called directly.
                    throw e.getCause();
                }
            }
            throw new UnsupportedOperationException(method.toString());
        }

        private Object accessor(Method method, URI property, Object[] args) {
            String name = method.getName();
            // Getter names begin with get or is. Set, add and remove pass the one argument to the
            // thing's matching property call, and the proxy returns null.
            if (name.startsWith("get") || name.startsWith("is")) {
                OntologyCollectionClass occ = method.getAnnotation(OntologyCollectionClass.class);
                Class element = Object.class;
                if (null != occ) {
                    try {
                        // The element class is loaded, uninitialized, from the declaring
                        // interface's loader. Without the annotation, elements stay Object and
                        // pass through unconverted.
                        element = Class.forName(occ.name(), false,
                            method.getDeclaringClass().getClassLoader());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(method + ": " + e.getMessage(), e);
                    }
                }
                return toJava(_thing.getProperty(property), method.getReturnType(), element);
            } else if (name.startsWith("set")) {
                _thing.setProperty(property, args[0]);
            } else if (name.startsWith("add")) {
                _thing.addProperty(property, args[0]);
            } else if (name.startsWith("remove")) {
                _thing.removeProperty(property, args[0]);
            } else {
                throw new UnsupportedOperationException(method.toString());
            }
            return null;
        }
    }

    private static Object toJava(Object value, Class type, Class element) {
        if (Collection.class.isAssignableFrom(type)) {
            // A null value reads as empty, and a single non-collection value as a one-element
            // collection.
            Collection values = null == value ? Collections.EMPTY_LIST
                : value instanceof Collection ? (Collection) value : Collections.singleton(value);
            // A Set return type gets a LinkedHashSet, which keeps the stored order and drops equal
            // elements; other collection types get an ArrayList.
            Collection result = Set.class.isAssignableFrom(type) ? new LinkedHashSet()
                : new ArrayList();
            for (Object v : values) {
                result.add(toJava(v, element, null));
            }
            return result;
        }
        Object one = value;
        if (value instanceof Collection) {
            Collection values = (Collection) value;
            // A scalar accessor reads only the first element of a collection, or null when it is
            // empty.
            one = values.isEmpty() ? null : values.iterator().next();
        }
        return scalar(one, type);
    }

    private static Object scalar(Object value, Class type) {
        if (null == value) {
            if (boolean.class == type) {
                return Boolean.FALSE;
            }
            // Other primitives convert a zero instead, since a primitive return cannot be null: an
            // unset int reads as 0 and a long as 0L.
            return type.isPrimitive() ? scalar(Integer.valueOf(0), type) : null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        String text = value instanceof XsdPlain ? ((XsdPlain) value).getLexical() : value.toString();
        if (String.class == type) {
            return text;
        } else if (URI.class == type) {
            return URI.create(text);
        } else if (CUri.class == type) {
            return CUri.create(text);
        } else if (boolean.class == type || Boolean.class == type) {
            // Only "true" and "1" give true, so "TRUE" or "yes" read as false.
            return Boolean.valueOf("true".equals(text) || "1".equals(text));
        } else if (value instanceof Number || type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            // Text is parsed as a double and then narrowed: "2.9" read into an int becomes 2, and
            // an Integer 5 read into a Double becomes 5.0.
            Number n = value instanceof Number ? (Number) value : Double.valueOf(text);
            if (int.class == type || Integer.class == type) {
                return Integer.valueOf(n.intValue());
            } else if (long.class == type || Long.class == type) {
                return Long.valueOf(n.longValue());
            } else if (float.class == type || Float.class == type) {
                return Float.valueOf(n.floatValue());
            } else if (double.class == type || Double.class == type) {
                return Double.valueOf(n.doubleValue());
            }
        }
        return value;
    }
}
