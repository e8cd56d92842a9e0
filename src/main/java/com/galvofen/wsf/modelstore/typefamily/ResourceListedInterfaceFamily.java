package com.galvofen.wsf.modelstore.typefamily;

import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.support.uri.URIs;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The model interfaces named in a resource, one fully qualified name a line ('#' starts a
 * comment), each bound to the ontology class of its {@link OntologyClass} annotation; a class URI
 * without a scheme is taken relative to the family's namespace.
 */
public class ResourceListedInterfaceFamily implements InterfaceFamily {

    private final Map<URI, Class> _byType = new HashMap<URI, Class>();

    /**
     * @param resource absolute path of the resource on the class path of this class
     */
    public ResourceListedInterfaceFamily(String resource, String namespace) {
        this(ResourceListedInterfaceFamily.class.getClassLoader(), resource,
            URI.create(namespace));
    }

    /**
     * @param loader the class loader that finds the resource and the interfaces
     */
    public ResourceListedInterfaceFamily(ClassLoader loader, String resource, URI namespace) {
        String path = resource.startsWith("/") ? resource.substring(1) : resource;
        InputStream in = loader.getResourceAsStream(path);
        if (null == in) {
            throw new IllegalArgumentException("No interface list " + resource);
        }
        try {
            BufferedReader lines = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line = lines.readLine(); null != line; line = lines.readLine()) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    bind(loader.loadClass(line), namespace);
                }
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("Can't read interface list " + resource, e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Interface list " + resource + ": " + e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // the list has been read or has already failed
            }
        }
    }

    public Class getInterfaceForType(URI typeUri) {
        return _byType.get(typeUri);
    }

    private void bind(Class iface, URI namespace) {
        OntologyClass oc = (OntologyClass) iface.getAnnotation(OntologyClass.class);
        if (null == oc) {
            throw new IllegalStateException(iface.getName() + " names no ontology class");
        }
        URI type = URI.create(oc.uri());
        _byType.put(type.isAbsolute() ? type : URIs.toAbsoluteURI(namespace, oc.uri()), iface);
    }
}
