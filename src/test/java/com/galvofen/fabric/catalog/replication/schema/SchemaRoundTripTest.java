/*
 * Builds one message of each kind with the generated XMLBeans types and checks that it validates
 * against its schema. Each is then read back, the poll response from a DOM element as a SOAP body
 * carries it and the change list from serialized text. The assertions check that set values come
 * back unchanged, that optional parts left unset come back null, and that untouched repeated parts
 * come back as empty arrays. Each test builds and reads its own documents.
 */
package com.galvofen.fabric.catalog.replication.schema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvofen.wsf.changelist.schema.Add;
import com.galvofen.wsf.changelist.schema.ChangeList;
import com.galvofen.wsf.changelist.schema.ChangeListDocument;
import com.galvofen.wsf.changelist.schema.ChangeType;
import com.galvofen.wsf.changelist.schema.PredicateOperation;
import com.galvofen.wsf.changelist.schema.SubjectType;
import com.galvofen.wsf.changelist.schema.Submission;
import com.galvofen.wsf.changelist.schema.TopLevelObjectType;

import java.util.Calendar;
import java.util.Date;

import org.apache.xmlbeans.XmlCalendar;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The generated schema types carry the messages the way the replication service and the change
 * list converters write and read them.
 */
public class SchemaRoundTripTest {

    @Test
    public void pollResponseRoundTripsThroughDom() throws Exception {
        // written as RemoteReplicatorServiceImpl and the mappers write it
        PollResponseDocument doc = PollResponseDocument.Factory.newInstance();
        PollResponseMessage res = doc.addNewPollResponse();
        StatusMessage status = StatusMessage.Factory.newInstance();
        status.setType(StatusMessage.Type.SUCCESS);
        status.setDescription("changes from 3");
        res.setStatus(status);
        // The catalog id is explicitly set to null and must read back as null after the round
        // trip.
        res.setCatalogId(null);
        res.addNewRefreshNamespace().setStringValue("http://example.org/ns#");
        CatalogReplicationMessage rep = CatalogReplicationMessage.Factory.newInstance();
        VersionInfo latest = VersionInfo.Factory.newInstance();
        latest.setVersionNumber(4);
        // An instant of 1000000 milliseconds gives a value that can be compared exactly after
        // reading back.
        latest.setCommitTime(new XmlCalendar(new Date(1000000L)));
        latest.setSchemaRevision(2);
        rep.setLatestVersion(latest);
        CatalogHistory hist = CatalogHistory.Factory.newInstance();
        // One version object is reused as the latest, from and to version; only the latest is
        // checked after reading back.
        hist.setFromVersion(latest);
        hist.setToVersion(latest);
        ChangeOperation op = ChangeOperation.Factory.newInstance();
        op.setSubjectURI("http://example.org/ns#s");
        op.setPredicateURI("http://example.org/ns#p");
        // The type is left null and must read back null, while language and lexical value survive.
        op.setType(null);
        op.setLexicalValue("v");
        op.setLanguage("en");
        // One insert and no deletes, so the deletes array must read back with length 0.
        hist.setInsertsArray(new ChangeOperation[] {op});
        rep.setChanges(hist);
        res.setCatalogReplicationMessage(rep);
        // Validating before reading means a schema problem points at how the message is written
        // rather than how it is read.
        assertTrue(doc.validate());

        // read as RemoteCatalogReplicator reads the SOAP body element
        Element body = ((Document) doc.newDomNode()).getDocumentElement();
        PollResponseMessage back = PollResponseDocument.Factory.parse(body).getPollResponse();
        // Identity holds because the parsed enum value resolves to the generated constant.
        assertSame(StatusMessage.Type.SUCCESS, back.getStatus().getType());
        assertNull(back.getCatalogId());
        assertArrayEquals(new String[] {"http://example.org/ns#"}, back.getRefreshNamespaceArray());
        CatalogReplicationMessage repBack = back.getCatalogReplicationMessage();
        assertEquals(4, repBack.getLatestVersion().getVersionNumber());
        // Calendar to Date to milliseconds must give exactly the 1000000 written.
        assertEquals(1000000L, repBack.getLatestVersion().getCommitTime().getTime().getTime());
        assertEquals(2, repBack.getLatestVersion().getSchemaRevision());
        assertNull(repBack.getLatestVersion().getSubmitter());
        ChangeOperation opBack = repBack.getChanges().getInsertsArray(0);
        assertNull(opBack.getType());
        assertEquals("en", opBack.getLanguage());
        assertEquals("v", opBack.getLexicalValue());
        assertEquals(0, repBack.getChanges().getDeletesArray().length);
    }

    @Test
    public void changeListRoundTripsThroughText() throws Exception {
        // written as ModelChangesToChangeList writes it
        ChangeList cl = ChangeList.Factory.newInstance();
        cl.setShortDescription("changes 1 to 2");
        Submission sub = Submission.Factory.newInstance();
        // Request id unset here is expected back as null below.
        sub.setRequestId(null);
        sub.setSubmitter("tester");
        // The submission date is the current time and is not asserted.
        sub.setSubmissionDate(Calendar.getInstance());
        sub.setBaseCatalogVersion(1);
        cl.setSubmission(sub);
        ChangeList.ChangeDetail detail = cl.addNewChangeDetail();
        detail.setChangeType(ChangeType.UPDATE);
        TopLevelObjectType top = detail.addNewFirstClassObject();
        top.setTypeUri("http://example.org/ns#T");
        top.setUri("http://example.org/ns#t");
        SubjectType subject = detail.addNewNamespace().addNewSubject();
        // Sets the URI on the namespace just created, reached again through index 0, after its
        // subject was added.
        detail.getNamespaceArray(0).setUri("http://example.org/ns#");
        subject.setLocalName("t");
        PredicateOperation add = subject.addNewAdd();
        add.setUri("http://example.org/ns#p");
        add.setDatatype(null);
        add.setStringValue("plain");
        // An empty language is kept as the empty string, not as an absent value.
        add.setLang("");
        ChangeListDocument doc = ChangeListDocument.Factory.newInstance();
        doc.setChangeList(cl);
        assertTrue(doc.validate());

        // Unlike the poll test, this round trip goes through xmlText and a string parse.
        ChangeList back = ChangeListDocument.Factory.parse(doc.xmlText()).getChangeList();
        assertEquals(1, back.getSubmission().getBaseCatalogVersion());
        assertNull(back.getSubmission().getRequestId());
        ChangeList.ChangeDetail d = back.getChangeDetailArray(0);
        // the normalizer sorts details by this order: create, update, delete
        assertTrue(ChangeType.CREATE.intValue() < d.getChangeType().intValue());
        // UPDATE must lie strictly between CREATE and DELETE in the enum's int values.
        assertTrue(d.getChangeType().intValue() < ChangeType.DELETE.intValue());
        assertEquals("http://example.org/ns#t", d.getFirstClassObject().getUri());
        SubjectType s = d.getNamespaceArray(0).getSubjectArray(0);
        assertEquals("t", s.getLocalName());
        Add a = s.getAddArray(0);
        assertEquals("http://example.org/ns#p", a.getUri());
        assertEquals("plain", a.getStringValue());
        assertEquals("", a.getLang());
        // A datatype set to null may come back null or empty, so both are accepted.
        assertTrue(a.getDatatype() == null || a.getDatatype().length() == 0);
        assertNull(a.getReference());
        // No touch elements were added, so the array is empty.
        assertEquals(0, s.getTouchArray().length);
    }
}
