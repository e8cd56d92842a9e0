/*
 * Reads and writes schema statements, meaning those whose subject belongs to a namespace marked as
 * a schema namespace. loadAllSchemaStatements joins three arcs on ?s and ?ns, all pinned to one
 * version, and returns subject, predicate and object columns. writeArcsInOwlForm takes rows in
 * that column order and writes them as OWL. injectSchemaMetadata adds the marking statement to the
 * changes of a load.
 */
package com.galvofen.wsf.triples.store;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.support.jena.StatementAppender;
import com.galvofen.support.jena.WrappedModel;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.meta.TripleStoreMetadata;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;
import com.ibm.websphere.repository.base.BaseOntology;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Schema namespaces: those loaded as OWL documents. Loading one marks the namespace with
 * <code>&lt;ns&gt; rdf:type meta:SchemaNamespace</code>; the schema is every statement of the
 * subjects that belong to a marked namespace.
 */
final class SchemaHandling {

    static final CUri RDF_TYPE = CUri.create("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
    static final CUri SCHEMA_NAMESPACE =
        CUri.create(TripleStoreMetadata.META_NS, "SchemaNamespace");

    private SchemaHandling() {
    }

    static TripleResultSet loadAllSchemaStatements(TripleStoreImpl store, int version) {
        TripleQuery query = new TripleQuery();
        // ?s is shared with the third arc and ?ns with the second, so only subjects whose
        // namespace carries the mark get through. The exact value sets the URI this predicate must
        // hold.
        QueryArc member = query.arc("?s", "<base:ontology>", "?ns");
        member.getPredicate().setExact(TypedLexicalValue.XSD_ANY_URI,
            BaseOntology.Properties.ONTOLOGY_CURI);
        QueryArc marker = query.arc("?ns", "<rdf:type>", "<meta:SchemaNamespace>");
        marker.getPredicate().setExact(TypedLexicalValue.XSD_ANY_URI, RDF_TYPE);
        marker.getObject().setExact(TypedLexicalValue.XSD_ANY_URI, SCHEMA_NAMESPACE);
        QueryArc all = query.arc("?s", "?p", "?o");
        // All three arcs are pinned to the given version, so membership, the mark and the
        // statements themselves are read from the same snapshot.
        member.setEffectiveAt(version);
        marker.setEffectiveAt(version);
        all.setEffectiveAt(version);
        // The result order of subject, predicate and object is the column order 1 to 3 that
        // writeArcsInOwlForm reads.
        query.addResult(all.getSubject());
        query.addResult(all.getPredicate());
        query.addResult(all.getObject());
        return store.resultsForQuery(query);
    }

    /**
     * Writes rows of (subject, predicate, object) as an OWL document of the namespace.
     */
    static void writeArcsInOwlForm(TripleResultSet rows, String namespace, OutputStream out)
            throws IOException {
        WrappedModel model = WrappedModel.createNew(namespace);
        StatementAppender appender = model.appender();
        while (rows.next()) {
            String s = rows.getAs(1, TypedLexicalValue.class).getLexicalForm();
            String p = rows.getAs(2, TypedLexicalValue.class).getLexicalForm();
            TypedLexicalValue o = rows.getAs(3, TypedLexicalValue.class);
            // URI objects become resource references; any other object is appended as a literal
            // with its type kept.
            if (TypedLexicalValue.XSD_ANY_URI.equals(o.getType())) {
                appender.appendUriRef(s, p, o.getLexicalForm());
            } else {
                appender.appendLiteral(s, p, o);
            }
        }
        model.writeProtegeFriendlyOwl(out);
    }

    /**
     * @return the governance changes (none when null) plus the mark of the loaded namespace.
     */
    static TripleChanges injectSchemaMetadata(WrappedModel content, TripleChanges govChanges) {
        TripleChanges result = null == govChanges ? new TripleChanges() : govChanges;
        // The inserts are copied into a new list, the mark is added, and the list is set back.
        // When govChanges is given, that same object is changed and returned.
        Collection<Arc> inserts = new ArrayList<Arc>(result.getInserts());
        inserts.add(Arc.create(CUri.create(content.getDefaultNamespace()), RDF_TYPE,
            TypedLexicalValue.forUri(SCHEMA_NAMESPACE)));
        result.setInserts(inserts);
        return result;
    }
}
