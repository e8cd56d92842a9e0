package com.ibm.ws.fabric.da.context.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.ws.fabric.da.context.mapping.impl.MappingPackageImpl;
import com.ibm.ws.fabric.da.context.mapping.util.MappingResourceFactoryImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Test;

/**
 * The shipped context-mapping file, named by the manifest, read into the mapping model the way the
 * context mapping (MapData) reads it.
 */
public class MappingModelTest {

    @Test
    public void readsTheManifestsMappingFile() throws Exception {
        final ClassLoader cl = getClass().getClassLoader();
        final BufferedReader manifest = new BufferedReader(new InputStreamReader(cl.getResourceAsStream("ContextMappingManifest.FMF"), "UTF-8"));
        String name = manifest.readLine();
        while (name.trim().startsWith("#")) {
            name = manifest.readLine();
        }
        manifest.close();

        MappingPackageImpl.init();
        final ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new MappingResourceFactoryImpl());
        final Resource resource = resourceSet.createResource(URI.createURI(name.trim()));
        final InputStream in = cl.getResourceAsStream(name.trim());
        resource.load(in, null);
        in.close();

        final ContextMappingType mapping = ((DocumentRoot) resource.getContents().get(0)).getContextMapping();
        assertEquals(0, new BigDecimal(1.0).compareTo(mapping.getVersion()));
        assertEquals(2, mapping.getMapping().size());

        final MappingElementRootType tier = mapping.getMapping().get(0);
        assertEquals("customerTier", tier.getContextKey());
        assertEquals("urn:example:orders#Order", tier.getMessageType().get(0).getUri());
        assertEquals("customer/tier", tier.getMessageType().get(0).getXPath().getValue());

        final MappingElementMessageTypeType regionMessage = mapping.getMapping().get(1).getMessageType().get(0);
        assertNull(regionMessage.getXPath());
        final MappingElementPortTypeType portType = regionMessage.getPortType().get(0);
        assertEquals("urn:example:orders#OrderPortType", portType.getUri());
        assertNull(portType.getXPath());
        final MappingElementOperationNameType operation = portType.getOperationName().get(0);
        assertEquals("placeOrder", operation.getName());
        assertEquals("shipTo/region", operation.getXPath().getValue());
    }
}
