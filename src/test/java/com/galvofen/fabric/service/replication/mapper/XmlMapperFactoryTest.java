/*
 * Builds a catalog replication message by hand, maps it to the generated XML schema object, writes
 * that object out as XML text and parses it again, then maps it back and compares the result field
 * by field. Because of the text round trip, only what the serialized XML carries can reach the
 * result. The inserts hold a typed literal, a language-tagged plain literal and a resource
 * reference. The deletes and refreshes add a string literal and a plain literal with no language.
 */
package com.galvofen.fabric.service.replication.mapper;

import static com.galvofen.fabric.service.TestCatalog.arc;
import static com.galvofen.fabric.service.TestCatalog.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.SimpleVersionInfo;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

/**
 * The replication message to its XML form and back, as the poll service and the remote
 * replicator map it.
 */
public class XmlMapperFactoryTest {

    private static final String S = "http://example.org/test#quotes";
    /**
     * The delete under this predicate is expected back with an empty string as its value rather
     * than the text it was built with; the last assertion checks this.
     */
    private static final String XACML = "http://ibm.com/wbiserver/security/auth/model#xacmlString";

    @Test
    public void mapsAReplicationMessageToXmlAndBack() throws Exception {
        // The from version sets commit time, submitter and change-list id but no schema data. The
        // to version sets only version number, schema revision and namespace. assertVersion
        // therefore checks that both the filled and the unset fields survive the mapping.
        SimpleVersionInfo from = new SimpleVersionInfo();
        from.setVersionNumber(3);
        from.setCommitTime(new Date(1000000L));
        from.setSubmitter("alice");
        from.setChangeListId("cl-1");
        SimpleVersionInfo to = new SimpleVersionInfo();
        to.setVersionNumber(4);
        to.setSchemaRevision(2);
        to.setSchemaNamespace("http://example.org/test#");
        CatalogHistoryImpl history = new CatalogHistoryImpl();
        history.setFromVersion(from);
        history.setToVersion(to);
        // The inserts are compared with a HashSet after the round trip. The mapped-back inserts
        // must therefore be a Set with the same members, and the order given here does not matter.
        history.setInserts(Arrays.asList(
            arc(S, "http://example.org/test#count", TypedLexicalValue.createTyped("http://www.w3.org/2001/XMLSchema#int", "5")),
            arc(S, "http://example.org/test#label", TypedLexicalValue.createPlain("Kurse", "de")),
            ref(S, "http://example.org/test#parent", "http://example.org/test#trading")));
        history.setDeletes(Collections.singleton(arc(S, XACML, TypedLexicalValue.forString("<Policy/>"))));
        // A plain literal with a null language, paired with the language-tagged label among the
        // inserts, so both shapes of plain literal are mapped.
        history.setRefreshes(Collections.singleton(arc(S, "http://example.org/test#label",
            TypedLexicalValue.createPlain("Quotes", null))));
        CatalogReplicationMessage message = new CatalogReplicationMessage();
        message.setLatestVersion(to);
        message.setCatalogHistory(history);

        // toXmlObject returns the generated schema type; the cast fixes which type the message
        // maps to.
        com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage xml =
            (com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage) XmlMapperFactory.toXmlObject(message);
        // Reparsing from xmlText drops any state that lives only in the in-memory XML object.
        xml = com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage.Factory.parse(xml.xmlText());
        CatalogReplicationMessage back = (CatalogReplicationMessage) XmlMapperFactory.toJavaObject(xml);

        CatalogHistoryImpl h = (CatalogHistoryImpl) back.getCatalogHistory();
        assertVersion(from, h.getFromVersion());
        assertVersion(to, h.getToVersion());
        // The latest version is mapped apart from the history's to version, yet it must come back
        // with the same fields.
        assertVersion(to, back.getLatestVersion());
        assertEquals(new HashSet(history.getInserts()), h.getInserts());
        assertEquals(history.getRefreshes(), h.getRefreshes());
        // the values of this predicate stay behind
        assertEquals(Collections.singleton(arc(S, XACML, TypedLexicalValue.forString(""))), h.getDeletes());
    }

    /**
     * Compares VersionInfo field by field instead of using equals. The submission id is set on
     * neither version, and it must still be null after mapping.
     */
    private static void assertVersion(VersionInfo expected, VersionInfo actual) {
        assertEquals(expected.getVersionNumber(), actual.getVersionNumber());
        assertEquals(expected.getCommitTime(), actual.getCommitTime());
        assertEquals(expected.getSubmitter(), actual.getSubmitter());
        assertNull(actual.getSubmissionId());
        assertEquals(expected.getChangeListId(), actual.getChangeListId());
        assertEquals(expected.getSchemaRevision(), actual.getSchemaRevision());
        assertEquals(expected.getSchemaNamespace(), actual.getSchemaNamespace());
    }
}
