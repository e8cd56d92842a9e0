/*
 * Stores the context portion as string properties in the message headers held by the context
 * service, with every name prefixed by "WBSF621_". Reads and replacements both go through
 * loadSourceProperties, which creates and stores empty headers when the service has none.
 * Replacements edit the returned property list in place rather than building new headers. Each
 * replacement drops all prefixed properties, adds one per map entry, then adds a "WBSF621_SHARED"
 * entry holding the current key.
 */
package com.ibm.ws.fabric.da.sca.context;

import com.ibm.bpm.context.cobo.ContextObjectFactory;
import com.ibm.websphere.sibx.smobo.HeadersType;
import com.ibm.websphere.sibx.smobo.PropertyType;
import com.ibm.websphere.sibx.smobo.ServiceMessageObjectFactory;
import com.ibm.wsspi.session.ContextService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of propagation which utilizes the context service to hold
 * the context portion.
 *
 */
public class ContextServiceBasedPropagator extends Propagator {
    /**
     * Single shared instance; the context service handle is also static.
     */
    private static final Propagator INSTANCE = new ContextServiceBasedPropagator();
    private static final ContextService CS = ContextService.INSTANCE;

    public static Propagator getInstance() {
        return INSTANCE;
    }

    @Override
    public Map<String, String> readContextPortion() {
        List<PropertyType> properties = loadSourceProperties();
        // The raw header properties are passed to extractContextProperties to pick out the context
        // portion.
        return extractContextProperties(properties);
    }

    @Override
    public void replaceContextPortion(String currentKey, Map<String, String> replacements) {
        List<PropertyType> existingProperties = loadSourceProperties();
        // Headers are never set again after this, so the change takes effect only through the list
        // the headers returned.
        replacePropertiesInPlace(currentKey, replacements, existingProperties);
    }

    private void replacePropertiesInPlace(String currentKey, Map<String, String> replacements, List<PropertyType> existing) {
        // The whole portion is replaced: every property written before (prefixed) goes.
        Iterator<PropertyType> itr = existing.iterator();
        while (itr.hasNext()) {
            PropertyType prop = itr.next();
            // Properties with a null name are kept, as are unprefixed properties from other users
            // of the headers.
            if (prop.getName() != null && prop.getName().startsWith("WBSF621_")) {
                itr.remove();
            }
        }
        ServiceMessageObjectFactory smof = ServiceMessageObjectFactory.eINSTANCE;
        for (Map.Entry<String, String> pair : replacements.entrySet()) {
            PropertyType entry = smof.createPropertyType();
            // For example, key "region" with value "east" becomes property "WBSF621_region" with
            // value "east".
            entry.setName("WBSF621_" + pair.getKey());
            entry.setValue(pair.getValue());
            // Recorded type is "java.lang.String" for every entry.
            entry.setPropertyType(String.class.getName());
            existing.add(entry);
        }
        // Added on every call, even when replacements is empty, and records which key is current;
        // the one of the call before was removed above.
        PropertyType entry = smof.createPropertyType();
        entry.setName("WBSF621_SHARED");
        entry.setValue(currentKey);
        existing.add(entry);
    }

    private static List<PropertyType> loadSourceProperties() {
        HeadersType existingHeaders = safeGetHeaders();
        return existingHeaders.getProperties();
    }

    private static HeadersType safeGetHeaders() {
        // Headers may be null before anything has been stored.
        HeadersType headers = CS.getHeaders();
        if (null == headers) {
            headers = ContextObjectFactory.eINSTANCE.createHeaderInfoType();
            // Stored so later reads and writes find the same headers and property list.
            CS.setHeaders(headers);
        }
        return headers;
    }
}
