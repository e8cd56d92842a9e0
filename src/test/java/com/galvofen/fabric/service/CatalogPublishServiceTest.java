/*
 * Publishes change lists to a fresh TestCatalog through its publish service bean and lists them
 * back by version range. A creation and then an update each become one new catalog version. Each
 * listed change list is compared with the published one after both are normalized and converted to
 * model changes. The catalog is closed in a finally block, whatever the outcome.
 */
package com.galvofen.fabric.service;

import static org.junit.Assert.assertEquals;

import com.galvofen.fabric.transform.ChangeListToModelChangesConverter;
import com.galvofen.fabric.transform.ChangelistNormalizer;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.changelist.schema.ChangeType;
import com.galvofen.wsf.service.catalog.ICatalogPublishService;
import com.galvofen.wsf.service.catalog.schema.ListChangesRequestDocument;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Change lists published to a catalog and listed back through the subsystem's publish service,
 * as the host wires it.
 */
public class CatalogPublishServiceTest {

    /**
     * A format template: %d takes the base catalog version and %s the change type, and every
     * change list built from it names the same first-class object, the quotes application.
     */
    private static final String HEAD = "<cl:changeList xmlns:cl='http://www.webifysolutions.com/2005/10/catalog/changelist'>"
        + "<cl:submission><cl:submitter>alice</cl:submitter><cl:submissionDate>2024-01-01T00:00:00Z</cl:submissionDate>"
        + "<cl:baseCatalogVersion>%d</cl:baseCatalogVersion></cl:submission><cl:changeDetail><cl:changeType>%s</cl:changeType>"
        + "<cl:firstClassObject uri='http://example.org/test#quotes' typeUri='" + TestCatalog.SERVICE + "Application'/>";
    private static final String TAIL = "</cl:changeDetail></cl:changeList>";
    private static final String QUOTES = "<cl:namespace uri='http://example.org/test#'><cl:subject localName='quotes'>";
    private static final String LABEL = "uri='" + TestCatalog.LABEL + "'";
    private static final String TYPE = "uri='" + TestCatalog.RDF_TYPE + "'";

    @Test
    public void publishesChangeListsAndListsThemBack() throws Exception {
        TestCatalog catalog = new TestCatalog();
        try {
            ICatalogPublishService service = (ICatalogPublishService) catalog.host().getBean("catalogPublishService");
            long base = catalog.store().getCurrentVersion();
            // The creation adds two subjects: quotes, with a label and its type, and an action in
            // another namespace whose top-level parent is quotes.
            ChangeListDocument created = ChangeListDocument.Factory.parse(String.format(HEAD, base, "CREATE")
                + QUOTES + "<cl:add " + LABEL + " lang=''>Quotes</cl:add>"
                + "<cl:add " + TYPE + " reference='" + TestCatalog.SERVICE + "Application'/></cl:subject></cl:namespace>"
                + "<cl:namespace uri='http://example.org/actions#'><cl:subject localName='view'>"
                + "<cl:add uri='http://www.ibm.com/websphere/repository/base#topLevelParent'"
                + " datatype='http://www.w3.org/2001/XMLSchema#anyURI'>http://example.org/test#quotes</cl:add>"
                + "<cl:add " + TYPE + " reference='" + TestCatalog.SERVICE + "ChannelAction'/></cl:subject></cl:namespace>"
                + TAIL);
            // Each publish moves the store one version past the base it names.
            assertEquals(base + 1, service.publishChanges(created).getPublishResponse().getVersion());

            // Only the first change detail is read; it must be the creation published above, still
            // carrying the base version it was submitted against.
            ChangeListDocument listed = list(service, base, -1L);
            ChangeList.ChangeDetail detail = listed.getChangeList().getChangeDetailArray(0);
            assertEquals(ChangeType.CREATE, detail.getChangeType());
            assertEquals("http://example.org/test#quotes", detail.getFirstClassObject().getUri());
            assertEquals(TestCatalog.SERVICE + "Application", detail.getFirstClassObject().getTypeUri());
            assertEquals(base, listed.getChangeList().getSubmission().getBaseCatalogVersion());
            assertEquals(operations(created), operations(listed));

            // a modify replaces the value: listed as its delete and add
            String update = String.format(HEAD, base + 1, "UPDATE") + QUOTES + "%3$s<cl:%1$s " + LABEL + " lang=''>%2$s</cl:%1$s>"
                + "</cl:subject></cl:namespace>" + TAIL;
            // HEAD is formatted before concatenation, so update holds only positional specifiers:
            // %1$s names the element, %2$s is the label and %3$s is text put before it; these
            // arguments yield a modify of the label to Kurse with nothing before it.
            ChangeListDocument updated = ChangeListDocument.Factory.parse(String.format(update, "modify", "Kurse", ""));
            assertEquals(base + 2, service.publishChanges(updated).getPublishResponse().getVersion());
            // The range from base + 1 to base + 2 covers only the update.
            listed = list(service, base + 1, base + 2);
            assertEquals(ChangeType.UPDATE, listed.getChangeList().getChangeDetailArray(0).getChangeType());
            // The expected operations come from the same template with ("delete", "Quotes", an add
            // of Kurse), so the modify must list as that add plus the delete of Quotes.
            assertEquals(operations(ChangeListDocument.Factory.parse(String.format(update, "delete", "Quotes",
                "<cl:add " + LABEL + " lang=''>Kurse</cl:add>"))), operations(listed));
        } finally {
            catalog.close();
        }
    }

    /**
     * Requests the changes between two versions and returns them as one change list document.
     */
    private static ChangeListDocument list(ICatalogPublishService service, long from, long to) {
        ListChangesRequestDocument request = ListChangesRequestDocument.Factory.newInstance();
        request.addNewListChangesRequest().setFromVersion(from);
        request.getListChangesRequest().setToVersion(to);
        return service.listChanges(request);
    }

    /** The model changes of a change list, normalized. */
    private static List<String> operations(ChangeListDocument doc) {
        // Normalizes the change list in place, so this call changes doc.
        new ChangelistNormalizer().normalize(doc.getChangeList());
        ModelChanges changes = new ChangeListToModelChangesConverter().convertToModelChanges(doc);
        List<String> ops = new ArrayList<String>();
        for (ChangeOperation op : changes.getOperations()) {
            // Each operation becomes its class name plus its printed form, so two lists compare by
            // type, content and order.
            ops.add(op.getClass().getSimpleName() + " " + op);
        }
        return ops;
    }
}
