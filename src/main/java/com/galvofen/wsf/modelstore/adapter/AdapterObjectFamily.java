package com.galvofen.wsf.modelstore.adapter;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A family of implementation classes serving in adapted proxies to modelstore objects. Each
 * instance maintains a map from controlling interfaces to concrete implementing classes, and
 * the reverse map from implementing classes to their interface.
 */
public class AdapterObjectFamily {
	private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    private final Log _logger;
	
    private final Map _mappings;
	private final Map _reverse;

	public AdapterObjectFamily(String resourceName) {
		this(Thread.currentThread().getContextClassLoader(), resourceName);
	}
	
    /**
     * Construct a family from the mappings contained in the supplied resource.
     * This resource is loaded using the supplied loader, and
     * has key-value arrangement by which interfaces are key, and the concrete adapter
     * implementation class is the value.
     * 
     * @param ldr a loader to use in resolving the resources
     * @param resourceName the name of the resource containing mappings
     */
	public AdapterObjectFamily(ClassLoader ldr, String resourceName) {
        // A missing resource throws a RuntimeException. Entries whose classes fail to load are
        // logged and skipped.
        Map asStrings = readMapFromResource(ldr, resourceName);
        _logger = LogFactory.getLog(getClass());
		_mappings = new HashMap(asStrings.size());
		_reverse = new HashMap(asStrings.size());
		for (Iterator i = asStrings.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
            Class iface = loadClass(ldr, (String)e.getKey());
            Class adapter = loadClass(ldr, (String)e.getValue());
            if (iface == null || adapter == null) {
                _logger.debug("Ignoring " + e);
                continue;
            }
			
            // Properties keys are unique, so each interface maps to exactly one adapter.
            _mappings.put(iface, adapter);			
			// an adapter bound to more than one interface has no unique reverse mapping
			if (_reverse.containsKey(adapter)) {
				// Null marks an ambiguous adapter. containsKey still finds a null value, so a
				// third binding keeps it null. Example: A=X and B=X leave X mapped to null.
				_reverse.put(adapter, null);
			}
			else {
				_reverse.put(adapter, iface);
			}
		}
	}

    /**
     * Retrieve the adapter object mapped to the supplied interface.
     * The adapter class will be a concrete (or abstract) subclass or implementation of
     * {@link AdapterObject}. 
     * 
     * @param ifaceParam the interface
     * @return the corresponding adapter object type, if any. 
     */
	public Class getAdapterObjectTypeForInterface(Class ifaceParam) {
        Class returnValue = null;
        
        List stack = new LinkedList();
        stack.add(ifaceParam);
        
        while (returnValue == null && stack.size() > 0) {
            Class clazz = (Class) stack.remove(0);
            returnValue = (Class) _mappings.get(clazz);
        
            if (clazz.getSuperclass() != null)
                stack.add(clazz.getSuperclass());
        
            Class[] interfaceClasses = clazz.getInterfaces();
            for (int i = 0; i < interfaceClasses.length; i++)
                stack.add(clazz.getInterfaces()[i]);
        }
        
		return returnValue;
	}

	
	/**
     * Retrieve the interface mapped to the supplied adapter object.
     * 
     * @param type the adapter object class, as found in a method signature
     * @return the corresponding interface, if any.
     */
	public Class getInterfaceForAdapterObjectType(Class type) {
		// Returns null both for an unmapped type and for an adapter bound to several interfaces;
		// callers cannot tell these apart.
		return (Class) _reverse.get(type);
	}
	
	private Class loadClass(ClassLoader ldr, String name) {
        try {
            return ldr.loadClass(name);
        } catch (ClassNotFoundException e) {

            MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.class-loader-error");
            mlMsg.addArgument(name);
            mlMsg.addArgument(ldr);
            _logger.warn(mlMsg);
        }
        // Returns null rather than throwing, so one bad entry does not fail the whole family.
        return null;
    }
	
	protected static Map readMapFromResource(ClassLoader ldr, String resource) {
        String adjusted = resource;
        // ClassLoader resource names take no leading slash. Example: "/a/b.properties" becomes
        // "a/b.properties".
        if (adjusted.length() > 0 && adjusted.charAt(0) == '/')
            adjusted = adjusted.substring(1);

        InputStream stream = ldr.getResourceAsStream(adjusted);
        if (stream == null) {

            MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.resource-load-error");
            mlMsg.addArgument(resource);
            mlMsg.addArgument(ldr);

            throw new RuntimeException(mlMsg.toString());
        }
        return readMapFromStream(stream);
    }

	protected static Map readMapFromStream(InputStream stream) {
	    try {
	        try {
	            Properties props = new Properties();
	            props.load(stream);
                // Properties is itself the Map. Its keys and values are Strings, which the
                // constructor casts to.
                return props;
            } finally {
                // Closed even when load fails. An IOException from close is turned into the same
                // RuntimeException.
                stream.close();
            }
        } catch (IOException e) {
            String msg = TLNS.getMLMessage("modelstore.adapter.resource-read-error").toString();
            throw new RuntimeException(msg);
        }
    }
}
