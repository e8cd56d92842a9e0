package com.ibm.ws.fabric.da.sca.context;

import com.ibm.websphere.sibx.smobo.PropertyType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries the portion of a context that travels with a message: the key of the current context
 * and its shared properties, read from and written to where the message keeps them.
 */
public abstract class Propagator {

    /**
     * The prefix of the message properties that carry the context portion.
     */
    protected static final String PREFIX = "WBSF621_";

    /**
     * The name (without prefix) under which the key of the current context travels.
     */
    public static final String CURRENT_KEY = "SHARED";

    /**
     * @return the context portion the message carries, by name without prefix
     */
    public abstract Map<String, String> readContextPortion();

    /**
     * Replaces the context portion the message carries.
     *
     * @param currentKey the key of the current context
     * @param replacements the shared properties, by name without prefix
     */
    public abstract void replaceContextPortion(String currentKey, Map<String, String> replacements);

    /**
     * @return the values of the prefixed properties, by name without the prefix; the last of
     *   several with one name wins
     */
    protected Map<String, String> extractContextProperties(List<PropertyType> properties) {
        Map<String, String> portion = new LinkedHashMap<String, String>();
        if (properties != null) {
            for (PropertyType property : properties) {
                String name = property.getName();
                if (name != null && name.startsWith(PREFIX)) {
                    portion.put(name.substring(PREFIX.length()), property.getValue());
                }
            }
        }
        return portion;
    }
}
