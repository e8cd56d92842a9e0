/*
 * Checks four small engine helpers in isolation, each test building its own objects with no shared
 * state: catalog URI to QName, Lisp-list text building, endpoint state from a catalog status
 * string, and loading strings from a class-path resource.
 */
package com.galvofen.wsf.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvofen.wsf.engine.dynamic.EndpointStatistics;
import com.galvofen.wsf.engine.extension.ExtensionLoader;
import com.galvofen.wsf.support.lisplist.LispListWriter;
import com.galvofen.wsf.support.qname.QNameUtils;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.junit.Test;

/**
 * The engine's small support jobs: QNames of catalog URIs, the Lisp-list writer, endpoint states
 * and extension resources.
 */
public class SupportTest {

    @Test
    public void qnameOfACatalogUri() {
        // The part before # becomes the namespace URI and the fragment after it the local name.
        assertEquals(new QName("http://www.webifysolutions.com/2005/10/catalog/service", "Echo"),
            QNameUtils.toQName("http://www.webifysolutions.com/2005/10/catalog/service#Echo"));
    }

    @Test
    public void lispListNestsAndIndents() {
        LispListWriter w = new LispListWriter();
        // Calls chain because each writer method returns the writer.
        w.openList("and").element("a").openList("or").element("b");
        // After the break the next element goes on a new line indented by nine spaces, and the
        // expected text uses the platform line separator.
        w.newLine();
        w.element("c").closeList().closeList();
        assertEquals("(and a (or b" + System.getProperty("line.separator") + "         c))",
            w.toString());
    }

    @Test
    public void endpointStateComesFromTheCatalogStatusOnce() {
        EndpointStatistics stats = new EndpointStatistics("ep");
        // Only the first status counts: Inactive puts the endpoint on standby and the later
        // Disabled is ignored.
        stats.initStatus("Inactive");
        stats.initStatus("Disabled");
        assertTrue(stats.isStandby());
        EndpointStatistics disabled = new EndpointStatistics("ep2");
        disabled.initStatus("Disabled");
        assertTrue(disabled.isDisabled());
        EndpointStatistics other = new EndpointStatistics("ep3");
        // Deprecated, which is neither Inactive nor Disabled, leaves the endpoint active and not
        // on standby.
        other.initStatus("Deprecated");
        assertTrue(other.isActive());
        assertFalse(other.isStandby());
    }

    @Test
    public void extensionResourcesAreFoundOnTheClassPath() throws Exception {
        // The one matching resource comes back as a single string with its trailing newline kept,
        // and nothing follows it.
        Iterator strings = ExtensionLoader.loadStrings("test-extension.txt");
        assertEquals("extension\n", strings.next());
        assertFalse(strings.hasNext());
    }
}
