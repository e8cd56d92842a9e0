package com.galvofen.wsf.modelstore.impl;

import com.galvofen.fabric.catalog.federation.host.FederatedId;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.framework.model.ModelException;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.ModifyChange;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.support.trackingmap.MultiValueMap;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.support.rdf.RdfToJavaMapper;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.modelstore.typefamily.GenericInterfaceFamily;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.feature.FeatureHomeSupport;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.parser.QueryTextParser;
import com.ibm.tyto.query.result.TripleResultSet;
import com.ibm.ws.fabric.modelstore.g11n.ModelStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The model store over a triple store. Its features are its own ones first, then those of the
 * triple store. Metadata is read from the schema arcs of the store, once a schema revision.
 */
public class ModelAccessImpl extends FeatureHomeSupport implements ModelAccess, DocumentAccess {

    private FederationMaint _federationMaint = new FederationMaint();
    private final Map<String, String> _namedQueries = new ConcurrentHashMap<String, String>();
    private final Map<Integer, MetadataRegistry> _metadata =
        new ConcurrentHashMap<Integer, MetadataRegistry>();
    private TripleStore _tripleStore;

    public ModelAccessImpl() {
    }

    public ModelAccessImpl(TripleStore tripleStore) {
        _tripleStore = tripleStore;
    }

    public void setTripleStore(TripleStore tripleStore) {
        _tripleStore = tripleStore;
    }

    public TripleStore getTripleStore() {
        return _tripleStore;
    }

    public ModelAccess asModelAccess() {
        return this;
    }

    public FederationMaint getFederationMaint() {
        return _federationMaint;
    }

    /** Lets the store federate the sources of another one. */
    public void setFederationMaint(FederationMaint federationMaint) {
        _federationMaint = federationMaint;
    }

    @Override
    public <T> T getFeature(Class<T> featureType) {
        T own = super.getFeature(featureType);
        return null != own ? own : _tripleStore.getFeature(featureType);
    }

    public long getCurrentVersion() {
        return _tripleStore.getCurrentVersion();
    }

    public InstanceAccess createSession(long version, SessionMode mode, InterfaceFamily family) {
        return new InstanceAccessImpl(this, concrete(version),
            null == mode ? SessionMode.READ_ONLY_SESSION : mode,
            null == family ? new GenericInterfaceFamily() : family);
    }

    /**
     * Registers named queries from a properties file: each key is the name of a query and its
     * value the query text. A name registered again gets the later text.
     *
     * @param source the name of the file, for messages
     */
    public void registerQueryDefinitions(String source, InputStream in) throws IOException {
        Properties definitions = new Properties();
        definitions.load(in);
        for (String name : definitions.stringPropertyNames()) {
            _namedQueries.put(name, definitions.getProperty(name).trim());
        }
    }

    public ModelQuery namedQuery(String name) {
        String text = _namedQueries.get(name);
        if (null == text) {
            MLMessage msg = ModelStoreGlobalization.getTranslations().getMLMessage(
                "modelstore.query.no-named-query");
            msg.addArgument(name);
            throw new ModelException(msg.toString());
        }
        return new ModelQuery(name, text);
    }

    public ModelQuery explicitQuery(String description, String query) {
        return new ModelQuery(description, query);
    }

    public List find(Class[] rowTypes, ModelQuery query) {
        return createSession(query.getVersion(), null, null).find(rowTypes, query);
    }

    public <T> List<T> find(Class<T> type, ModelQuery query) {
        return createSession(query.getVersion(), null, null).find(type, query);
    }

    public MetadataRegistry getMetadataRegistry(long version) {
        long concrete = concrete(version);
        Integer revision = Integer.valueOf(_tripleStore.getVersionInfo(concrete).getSchemaRevision());
        MetadataRegistry registry = _metadata.get(revision);
        if (null == registry) {
            registry = new MetadataRegistry(_tripleStore.getActiveSchemaArcs(concrete));
            _metadata.put(revision, registry);
        }
        return registry;
    }

    public MultiValueMap getAllProperties(long version, URI subject) {
        MultiValueMap properties = new MultiValueMap();
        for (Statement s : statementsOf(subject, version)) {
            properties.add(s.getPredicate().asUri(), toJava(s.getObject()));
        }
        return properties;
    }

    public long applyChanges(ModelChanges changes) {
        return _tripleStore.applyChanges(toTripleChanges(changes));
    }

    /**
     * @return the triples that make the changes on the current version of the store: a modify
     *         retracts the property's current values and asserts the new one; a touch makes none.
     */
    public TripleChanges toTripleChanges(ModelChanges changes) {
        List<Arc> inserts = new ArrayList<Arc>();
        List<Arc> deletes = new ArrayList<Arc>();
        for (ChangeOperation op : changes.getOperations()) {
            CUri s = CUri.create(op.getSubject());
            CUri p = CUri.create(op.getProperty());
            if (op instanceof ModifyChange) {
                deletes.addAll(_tripleStore.filteredStatementsForSubjects(-1L,
                    Collections.singleton(s), Collections.singleton(p)));
            }
            if (op instanceof AddChange || op instanceof ModifyChange) {
                inserts.add(Arc.create(s, p, op.getValue()));
            } else if (op instanceof RemoveChange) {
                deletes.add(Arc.create(s, p, op.getValue()));
            }
        }
        TripleChanges triples = new TripleChanges();
        triples.setInserts(inserts);
        triples.setDeletes(deletes);
        triples.setSubmitter(changes.getSubmitter());
        triples.setSubmissionId(changes.getSubmissionId());
        triples.setChangeListId(changes.getChangeListId());
        return triples;
    }

    public ModelChanges listChanges(long from, long to) {
        long basis = concrete(from);
        long end = concrete(to);
        if (end <= basis) {
            end = basis;
        } else {
            // the store lists no further than just before the next schema change (or that
            // change alone, when it comes first)
            VersionInfo schema = _tripleStore.findNextSchemaChange(basis + 1, null);
            if (null != schema && schema.getVersionNumber() <= end) {
                end = schema.getVersionNumber() == basis + 1 ? basis + 1
                    : schema.getVersionNumber() - 1;
            }
        }
        TripleChanges triples = _tripleStore.listChanges(basis, end);
        ModelChanges changes = new ModelChanges();
        changes.setBasisVersion(basis);
        changes.setEndVersion(end);
        changes.setSubmitter(triples.getSubmitter());
        changes.setSubmissionId(triples.getSubmissionId());
        changes.setChangeListId(triples.getChangeListId());
        for (Arc arc : triples.getDeletes()) {
            changes.addOperation(operation(new RemoveChange(), arc));
        }
        for (Arc arc : triples.getInserts()) {
            changes.addOperation(operation(new AddChange(), arc));
        }
        return changes;
    }

    /**
     * Runs the text of a query, its parameters bound, at a version. A named query of one result
     * column is also asked of the federated sources, which the federated queries of its name
     * answer.
     *
     * @return the rows, one value a result column.
     */
    List<TypedLexicalValue[]> runQuery(ModelQuery query, long version) {
        TripleQuery triples = QueryTextParser.parse(query.getText(), query.getParameters());
        triples.setVersion(version);
        int columns = triples.getResults().size();
        TripleResultSet results = _tripleStore.resultsForQuery(triples);
        List<TypedLexicalValue[]> rows = new ArrayList<TypedLexicalValue[]>(results.size());
        while (results.next()) {
            TypedLexicalValue[] row = new TypedLexicalValue[columns];
            for (int i = 0; i < columns; i++) {
                row[i] = results.getAs(i + 1, TypedLexicalValue.class);
            }
            rows.add(row);
        }
        if (1 == columns && query.getText().equals(_namedQueries.get(query.getLabel()))) {
            for (URI found : _federationMaint.find(query.getLabel(), query.getParameters())) {
                rows.add(new TypedLexicalValue[] {TypedLexicalValue.forUri(found)});
            }
        }
        return rows;
    }

    /**
     * @return the statements of a subject at a version; those of a thing in the federated space
     *         are read from its source, when it is registered (a replica keeps them as stored)
     */
    List<Statement> statementsOf(URI subject, long version) {
        List<Statement> federated = FederatedId.isInFederatedSpace(subject.toString())
            ? _federationMaint.load(subject) : null;
        return null != federated ? federated
            : _tripleStore.allStatementsForSubject(version, CUri.create(subject));
    }

    long concrete(long version) {
        return -1L == version ? _tripleStore.getCurrentVersion() : version;
    }

    /**
     * @return a URI for a reference, else the Java value of the literal.
     */
    static Object toJava(TypedLexicalValue value) {
        if (TypedLexicalValue.XSD_ANY_URI.equals(value.getType())) {
            return URI.create(value.getLexicalForm());
        }
        return RdfToJavaMapper.getInstance().convertToCanonical(value);
    }

    private static ChangeOperation operation(ChangeOperation op, Arc arc) {
        op.setSubject(arc.getSubject().asUri());
        op.setProperty(arc.getPredicate().asUri());
        op.setValue(arc.getObject());
        return op;
    }
}
