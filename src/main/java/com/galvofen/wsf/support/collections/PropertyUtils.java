package com.galvofen.wsf.support.collections;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Helper class for 'best-of' property handling.
 * 
 *
 */
public final class PropertyUtils {

    private PropertyUtils() {}
    
    /**
     * Supplements an existing {@link Map} with values from the argument key
     * in an arbitrary number of property files.
     * @param resourceName resource key for resolving the name of the properties
     *   file.  
     * @param loader a {@link ClassLoader} from which the properties file(s)
     *   can be found
     * @param target a map to which values should be added.  This map will not
     *   be cleared.
     * @return the target map, for convenience
     */
    @SuppressWarnings("unchecked")
    public static Map combineAllFromClasspath(String resourceName, ClassLoader loader, Map target) {
        
        Properties temp = new Properties();
        // Every resource with this name visible to the loader is read, in the loader's order;
        // loader must not be null.
        Enumeration resources = getResources(loader, resourceName);
        while (resources.hasMoreElements()) {
            URL resource = (URL)resources.nextElement();
            
            // temp is reused, so it is cleared to keep one file's keys from being attributed to
            // the next.
            temp.clear();
            loadFromURL(resource, temp);
            
            for (Iterator i=temp.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                // Entries already in target are never overwritten, so the first file listing a key
                // wins over later ones.
                if (!target.containsKey(entry.getKey())) {
                    target.put(entry.getKey(), entry.getValue());
                }
            }
        }
        
        return target;
    }
    
    private static Enumeration getResources(ClassLoader loader, String resourceName) {
        if (resourceName==null || resourceName.length()==0) {
            throw new IllegalArgumentException("Cannot load resource with null/empty name");
        }
        
        // ClassLoader resource names take no leading slash, so "/a/b.properties" becomes
        // "a/b.properties".
        String fixedName = resourceName.startsWith("/")? 
            resourceName.substring(1) : resourceName;
        
        
        Enumeration resources;
        try {
            resources = loader.getResources(fixedName);
        } catch (IOException e) {
            throw new RuntimeException("Could not list resources for "+resourceName, e);
        }
            
        return resources;
    }
    
    private static void loadFromURL(URL url, Properties target) {
        // The stream closes even on failure; a bad file stops the merge, but entries merged before
        // it stay in target.
        try (InputStream stream = url.openStream()) {
            target.load(stream);
        } catch (IOException e) {
            throw new RuntimeException("Could not load from "+url, e);
        }
    }
}
