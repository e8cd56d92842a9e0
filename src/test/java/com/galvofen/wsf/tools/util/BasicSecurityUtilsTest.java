/*
 * Checks where the product version comes from. It is read from properties/version/WBSF.product
 * under the directory named by the was.install.root system property. When that property is not
 * set, the version is "Unknown".
 */
package com.galvofen.wsf.tools.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicSecurityUtilsTest {
    @Rule
    public TemporaryFolder installRoot = new TemporaryFolder();

    /**
     * The version is cached in a static field, so both it and the property are cleared to keep one
     * test from feeding the next.
     */
    @After
    public void tearDown() {
        System.clearProperty("was.install.root");
        BasicSecurityUtils.version = null;
    }

    @Test
    public void versionComesFromTheProductFile() throws Exception {
        File dir = installRoot.newFolder("properties", "version");
        FileOutputStream out = new FileOutputStream(new File(dir, "WBSF.product"));
        out.write(("<?xml version=\"1.0\"?><product name=\"WBSF\"><id>WBSF</id>"
            + "<version>6.1.2.0</version><build-info date=\"1/1/08\"/></product>").getBytes("UTF-8"));
        out.close();
        System.setProperty("was.install.root", installRoot.getRoot().getPath());
        // Cleared after setting the property so the lookup reads this root rather than a cached
        // value.
        BasicSecurityUtils.version = null;
        assertEquals("6.1.2.0", BasicSecurityUtils.getInstance().getProductVersion());
    }

    @Test
    public void unknownWithoutAnInstallRoot() {
        BasicSecurityUtils.version = null;
        assertEquals("Unknown", BasicSecurityUtils.getInstance().getProductVersion());
    }
}
