/*
 * Contract of a versioned RDF triple store: namespaces imported and backed up as OWL documents,
 * reads at a given version, change application, and version lookup. Changes travel as
 * TripleChanges, and applyChanges may throw ApplyChangesFailure, whose report has the same type
 * testChanges returns. pollChanges hands out a TripleHistory, the type integrateChanges accepts,
 * and VersionInfo records identify versions by number, submission, change list and schema
 * namespace.
 */
package com.galvofen.framework.triples;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.fabric.triples.VersionMismatchException;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.framework.triples.changes.TripleHistory;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.changes.ApplyTripleChangesReport;
import com.ibm.tyto.feature.FeatureHome;
import com.ibm.tyto.query.model.QueryTransform;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collection;
import java.util.List;

/**
 * A versioned store of RDF triples. Every change makes a new version; reads take a version
 * number, where -1 stands for the current version.
 */
public interface TripleStore extends FeatureHome {

    // namespaces as OWL documents

    long replaceNamespace(String namespace, InputStream in) throws IOException;

    /**
     * The replaceNamespace overloads differ only by the optional allowAnonymous flag and the
     * optional govChanges batch; each reads the document from a caller-supplied InputStream and
     * returns a long.
     */
    long replaceNamespace(String namespace, InputStream in, TripleChanges govChanges)
        throws IOException;

    long replaceNamespace(String namespace, boolean allowAnonymous, InputStream in)
        throws IOException;

    long replaceNamespace(String namespace, boolean allowAnonymous, InputStream in,
        TripleChanges govChanges) throws IOException;

    /**
     * The forms without a version argument name no version; the others take one, where -1 gives
     * the current version.
     */
    void backupAllNamespaces(OutputStream out, String defaultNamespace) throws IOException;

    void backupAllNamespaces(long version, OutputStream out, String defaultNamespace)
        throws IOException;

    void backupSchemaNamespaces(long version, OutputStream out, String defaultNamespace)
        throws IOException;

    void backupNamespace(String defaultNamespace, OutputStream out) throws IOException;

    /**
     * The argument order differs from backupAllNamespaces: the namespace comes first, and the
     * version comes before the OutputStream.
     */
    void backupNamespace(String defaultNamespace, long version, OutputStream out)
        throws IOException;

    List<String> allKnownNamespaces();

    // reading

    TripleChanges getSchemaChanges(Integer revisionFrom, Integer revisionTo);

    List<Arc> getActiveSchemaArcs(long version);

    List<Statement> allStatementsForNamespace(long version, String namespace);

    Long countStatementsForNamespace(long version, String namespace);

    VersionInfo subjectIntroducedAt(CUri subject);

    List<Statement> allStatementsForSubject(long version, CUri subject);

    List<Statement> allStatementsForSubjects(long version, Collection<CUri> subjects);

    List<Statement> filteredStatementsForSubjects(long version, Collection<CUri> subjects,
        Collection<CUri> predicates);

    List<Object[]> allStatementsForQuery(SubsetSpecification query);

    List<TypedLexicalValue[]> resultsForQuery(SubsetSpecification query);

    TripleResultSet resultsForQuery(TripleQuery query);

    void registerTransform(QueryTransform transform);

    /**
     * Both overloads take the subject and predicate either as java.net.URI or as CUri; the object
     * is any Java value.
     */
    Arc createArc(URI subject, URI predicate, Object javaObj);

    Arc createArc(CUri subject, CUri predicate, Object javaObj);

    // changing

    long applyChanges(TripleChanges tChanges) throws ApplyChangesFailure;

    /**
     * Unlike the single-argument form, this one is tied to atVersion, signals a mismatch with the
     * checked VersionMismatchException, and returns the whole VersionInfo instead of a number.
     */
    VersionInfo applyChanges(TripleChanges tChanges, long atVersion)
        throws VersionMismatchException;

    ApplyTripleChangesReport testChanges(TripleChanges changes);

    // versions and replication

    TripleChanges listChanges(long fromVersion, long maxToVersion);

    /**
     * TripleHistory.toChanges turns the result back into a TripleChanges that carries the
     * to-version's record fields.
     */
    TripleHistory pollChanges(long sinceVersion);

    String integrateChanges(TripleHistory history);

    long getCurrentVersion();

    VersionInfo getCurrentVersionInfo();

    VersionInfo getVersionInfo(long forVersion);

    /**
     * The wildcard element type lets implementations return lists of their own VersionInfo class;
     * callers can read elements but cannot add any.
     */
    List<? extends VersionInfo> getVersionInfo(long fromVersion, long toVersion,
        boolean schemaOnly);

    VersionInfo findVersionForSubmission(String submissionId);

    VersionInfo findVersionForChangeList(String changelistId);

    VersionInfo findPreviousSchemaChange(long base, String namespace);

    VersionInfo findNextSchemaChange(long base, String namespace);
}
