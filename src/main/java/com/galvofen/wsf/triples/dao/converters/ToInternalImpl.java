/*
 * Turns triple changes, change scripts and whole models into StatementBeans whose subject,
 * predicate, object and partition are replaced by integer ids from four injected ValueSupplier
 * instances. Each public conversion and lookup method first calls LockUtil.lockArtifactBlob on the
 * injected JdbcTemplate, then works through private helpers that do no locking of their own. Every
 * statement takes one path: namespace validation of its URIs, id lookup through the suppliers, and
 * assembly of the bean with the object's type code from ProfileRegistry. For a whole model it also
 * checks each subject's BaseOntology.Properties.ONTOLOGY_CURI value against the model's default
 * namespace, adding that statement when it is absent.
 */
package com.galvofen.wsf.triples.dao.converters;

import com.ibm.tyto.jdbc.util.LockUtil;
import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.triples.g11n.TriplestoreApiGlobalization;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.ChangeScript;
import com.galvofen.fabric.triples.StatementPattern;
import com.galvofen.fabric.triples.TripleAssert;
import com.galvofen.fabric.triples.TripleOp;
import com.galvofen.fabric.triples.TripleRetract;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.support.jena.StatementCursor;
import com.galvofen.support.jena.WrappedModel;
import com.galvofen.wsf.support.types.CouldNotConvertException;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.URIs;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.StatementBean;
import com.galvofen.wsf.triples.beans.UriBean;
import com.galvofen.wsf.triples.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.dao.DaoUtils;
import com.galvofen.wsf.triples.dao.InternalChanges;
import com.galvofen.wsf.triples.values.ValueSupplier;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * provides conversion services to create Internally optimized beans for use in
 * by particular DAOs.
 *
 */
public final class ToInternalImpl implements ToInternal {

    /**
     * Per-instance log, used only for debug output about value type profiles.
     */
    private final Log logger = TriplestoreApiGlobalization.getLog(getClass());
    
    private static final Translations TLNS = TriplestoreApiGlobalization.getTranslations();
    
    /**
     * Each supplier maps a value to a bean with an id; each one must be injected before a
     * conversion needs it, or the first lookup fails with NullPointerException.
     */
    private ValueSupplier _subjectSupplier;
    private ValueSupplier _predicateSupplier;
    private ValueSupplier _objectSupplier;
    private ValueSupplier _partitionSupplier;

    /**
     * Passed to LockUtil.lockArtifactBlob at the start of each public conversion or lookup.
     */
    private JdbcTemplate _jdbcTemplate;
    
    public InternalChanges toInternalChanges(final TripleChanges tChanges, final CUri partition) {
        
        // Taken before the partition and value lookups that follow.
        LockUtil.lockArtifactBlob(_jdbcTemplate);
        
        // A null partition gives a null partition id on every bean.
        final Integer partitionId = nullSafePartitionId(partition);
        final List<StatementBean> toAssert = createStatementBeans(tChanges.getInserts(), partitionId);
        final List<StatementBean> toRetract = createStatementBeans(tChanges.getDeletes(), partitionId);
        
        // Script operations are appended after the plain inserts and deletes, into the same two
        // lists.
        contributeScriptOperations(tChanges.getChangeScript(), toAssert, toRetract, partition);
        
        // The source TripleChanges is passed along with the converted lists.
        return InternalChanges.wrap(toAssert, toRetract, tChanges, partitionId);       
    }

    /**
     * Creates statement beans for all statements of the given model, assigned to the given partition.
     */
    public Set<StatementBean> createStatementBeans(final WrappedModel content, final CUri partition) {
        
        LockUtil.lockArtifactBlob(_jdbcTemplate);
        
        // The model's default namespace as a URI-typed value; a malformed one fails here with
        // UnsupportedContentException before any statement is read.
        final TypedLexicalValue namespaceToAssign = supportedUriTlv(content.getDefaultNamespace());
        // Maps each subject to the distinct ontology-property values asserted for it; a subject
        // with no such statement maps to an empty set.
        final Map<CUri, Collection<TypedLexicalValue>> subjectsFound = genericizedHashMap();
        final Integer partitionId = nullSafePartitionId(partition);
        
        final Set<StatementBean> asserted = genericizedHashSet();
        final StatementCursor cursor = content.cursor();
        while (cursor.moveNext()) { 
            if (null == cursor.getSubject()) { // don't support bnodes at this time
                throw new UnsupportedContentException("A statement was found with null subject.");
            }
            final CUri subjectUri = DaoUtils.toUri(cursor.getSubject());
            final CUri predicateUri = DaoUtils.toUri(cursor.getPredicate());
            final TypedLexicalValue objTlv = objectTypedLexicalForCursor(cursor);

            // Every subject is recorded, even one with no ontology statement, so injectNSTriples
            // can add one for it later.
            Collection<TypedLexicalValue> nsValues =
                subjectsFound.get(subjectUri);

            if (nsValues == null) {
                nsValues =  genericizedHashSet();
                subjectsFound.put(subjectUri, nsValues);
            }

            // Only statements whose predicate is the ontology property contribute namespace
            // values, but every statement, these included, becomes a bean.
            if (BaseOntology.Properties.ONTOLOGY_CURI.equals(predicateUri)) {
                nsValues.add(objTlv);
            }
            asserted.add(createStatementBean(subjectUri, predicateUri, objTlv, partitionId));
        }
        // Runs only after the whole cursor is read, because a subject's ontology statement may
        // come after its other statements.
        injectNSTriples(asserted, subjectsFound, namespaceToAssign, partitionId);
        return asserted;
    }

    /**
     * injects triples which define ontology namespace (if necessary)
     */
    private void injectNSTriples(final Set<StatementBean> asserted,
                                 final Map<CUri, Collection<TypedLexicalValue>> subjectsFound, final TypedLexicalValue namespaceToAssign,
                                 final Integer partitionId) {

        // Example: with default namespace N, a subject with no ontology value gets a new (subject,
        // ontology, N) bean, a subject with exactly N gets nothing, and a subject with any other
        // value or with two values throws UnsupportedContentException.
        for (CUri subject : subjectsFound.keySet()) {
            Collection<TypedLexicalValue> nsValues = subjectsFound.get(subject);
            checkOneNS(nsValues, namespaceToAssign);
            if (nsValues.size() == 0) {
                asserted.add(createStatementBean(subject, 
                    BaseOntology.Properties.ONTOLOGY_CURI, 
                    namespaceToAssign,
                    partitionId));
            }
        }
    }

    private void checkOneNS(Collection<TypedLexicalValue> nsValues, TypedLexicalValue namespaceToAssign) {
        if (nsValues.size() > 1) {
            StringBuffer buf = new StringBuffer();
            buf.append("Ontology [" + namespaceToAssign.getLexicalForm() + "] contains assertions from ");
            buf.append(nsValues.toString());
            throw new UnsupportedContentException(buf.toString());
        } else if (nsValues.size() == 1) {
            // A single value is accepted only when it equals the URI-typed default namespace.
            if (!nsValues.iterator().next().equals(namespaceToAssign)) {
                throw new UnsupportedContentException("A base:ontology triple was found - "
                        + nsValues.iterator().next() + " which did not match xml:base - " + namespaceToAssign);
            }
        }
    }
    
    private void contributeScriptOperations(
            final ChangeScript source, final List<StatementBean> toAssert, final List<StatementBean> toRetract, final CUri partition) {
        // Resolves the partition id again from the CUri, so each toInternalChanges call looks up
        // the partition a second time.
        final Integer partitionId = nullSafePartitionId(partition);
        // Raw iterator over the script operations; each element is cast to TripleOp, so an element
        // of any other type throws ClassCastException.
        for (final Iterator i=source.getOperations().iterator(); i.hasNext();) {
            final TripleOp op = (TripleOp)i.next();
            if (op instanceof TripleAssert) {
                final TripleAssert assertOp = (TripleAssert) op;
                // Asserts are built from a concrete arc.
                toAssert.add(createStatementBean(assertOp.getArc(), partitionId));
            } else if (op instanceof TripleRetract) {
                final TripleRetract retractOp = (TripleRetract) op;
                // Retracts are built from the operation's arc pattern.
                toRetract.add(createStatementBean(retractOp.getArcPattern(), partitionId));
            } else {
                // Any other kind of TripleOp stops the whole conversion.
                final MLMessage mlMsg = TLNS.getMLMessage("api.daoconverter.triple-operation-unsupported");
                mlMsg.addArgument(op);
                throw new UnsupportedOperationException(mlMsg.toString());
            }
        }
    }
    
    /**
     * Keeps the input order; each arc is validated and resolved to ids.
     */
    private List<StatementBean> createStatementBeans(final Collection<Arc> arcs, final Integer partitionId) {
        final List<StatementBean> beans = new ArrayList<StatementBean>();
        for (final Arc arc : arcs) {
            beans.add(createStatementBean(arc, partitionId));
        }
        return beans;
    }

    private StatementBean createStatementBean(final StatementPattern statementPattern, final Integer partitionId) {
        // Rejects unsupported patterns before any id lookup.
        ensureSupportedStatementPattern(statementPattern);
        return createStatementBean(statementPattern.getSubject(), statementPattern.getPredicate(),
            statementPattern.getObject(), partitionId);
    }

    private void ensureSupportedStatementPattern(final StatementPattern statementPattern) {
        final CUri patternNamespace = statementPattern.getNamespace();
        final CUri patternSubject = statementPattern.getSubject();
        // A namespace is accepted only when the pattern also names a subject whose
        // getNamespaceUri() equals it, so it adds no constraint beyond the subject. Example:
        // namespace N with such a subject passes, while namespace N with no subject, or with a
        // subject in another namespace, throws.
        if (null != patternNamespace
            && (null == patternSubject || !patternSubject.getNamespaceUri().equals(patternNamespace))) {
            final String msg = TLNS.getMLMessage(
                "api.daoconverter.statement-patterns-with-namespace-unsupported").toString();
            throw new UnsupportedOperationException(msg);
        }
        // Patterns tied to a specific version are rejected.
        if (null != statementPattern.getVersion()) {
            final String msg = TLNS.getMLMessage(
                "api.daoconverter.specific-version-statement-patterns-unsupported").toString();
            throw new UnsupportedOperationException(msg);
        }
    }
    
    private StatementBean createStatementBean(final Arc arc, final Integer partitionId) {
        return createStatementBean(arc.getSubject(), arc.getPredicate(), arc.getObject(), partitionId);
    }
    
    private StatementBean createStatementBean(
            final CUri subjUri, final CUri predUri, final TypedLexicalValue objTlv, final Integer partitionId) {
        
        // first ensure that all referenced URIs are valid
        validateNamespaces(subjUri, predUri, objTlv);
        
        // A null subject or predicate gives a null id without calling a supplier.
        final Integer subjectId = null == subjUri
            ? null : loadSubjectValue(subjUri).getId();
        final Integer predicateId = null == predUri
            ? null : loadPredicateValue(predUri).getId();
            
        final Integer objectId;
        final Integer typeCode;
        
        // A null object leaves both the object id and its type code null.
        if (null == objTlv) {
            objectId = null;
            typeCode = null;
        } else {
            // The profile is chosen by the value's datatype; it is passed to the object supplier
            // and supplies the type code stored on the bean.
            final ValueTypeProfile objProfile = ProfileRegistry.profileFor(objTlv.getType());
            // The message is built only when debug logging is on.
            if (logger.isDebugEnabled()) {
                final MLMessage mlMsg = TLNS.getMLMessage("api.daoconverter.value-type-profile-for-typed-lexical");
                mlMsg.addArgument(objTlv.toString());
                mlMsg.addArgument(objProfile.toString());
                logger.debug(mlMsg);
            }
            final ObjectBean objectValue = loadObjectValueInternal(objTlv, objProfile);
            objectId = objectValue.getId();
            typeCode = objProfile.getTypeCode();
        }
        return createStatementBean(subjectId, predicateId, objectId, typeCode, partitionId);
    }

    /**
     * verifies that all URIs referenced by a bean are structured in conformance with namespace requirements.
     */
    private void validateNamespaces(final CUri subjUri, final CUri predUri, final TypedLexicalValue objTlv) {
        verifyValidNamespace(subjUri);
        verifyValidNamespace(predUri);

        // xsd:anyURI objects are URIs too, so their lexical form is parsed and checked like the
        // subject and predicate.
        if (null != objTlv &&
            "http://www.w3.org/2001/XMLSchema#anyURI".equals(objTlv.getType())) {
            // the object is also a URI which must comply with the rules
            verifyValidNamespace(CUri.create(objTlv.getLexicalForm()));
        }
    }

    /**
     * if the supplied uri is non-null, then validate that it can be split into namespace and local parts.
     */
    private void verifyValidNamespace(final CUri uri) {
        try {
            if (null != uri) {
                // Called only for its exception; the returned namespace is discarded.
                URIs.getNamespace(uri.asUri());
            }
        } catch (CouldNotConvertException cnce) {
            final MLMessage mlMsg = TLNS.getMLMessage("api.daoconverter.invalid-uri-namespace");
            mlMsg.addArgument(uri);
            // Wraps the conversion failure in an unchecked exception that keeps it as the cause.
            throw new RuntimeException(mlMsg.toString(), cnce);
        }
    }

    private StatementBean createStatementBean(final Integer subjectId, final Integer predicateId, final Integer objectId,
        final Integer objectTypeCode, final Integer partitionId) {

        final StatementBean statement = new StatementBean();
        statement.setSubjectId(subjectId);
        statement.setPredicateId(predicateId);
        statement.setObjectId(objectId);
        statement.setObjectType(objectTypeCode);
        statement.setPartitionId(partitionId);
        
        return statement;
    }
    
    private TypedLexicalValue objectTypedLexicalForCursor(final StatementCursor cursor) {
        
        final TypedLexicalValue tlv;
        // A literal object is used as it is; otherwise the object is a URI reference, turned into
        // a URI-typed value.
        if (null == cursor.getLiteral()) {
            tlv = TypedLexicalValue.forUri(DaoUtils.toUri(cursor.getUriRef()));
        } else {
            tlv = cursor.getLiteral();
        }
        
        return tlv;
    }

    private UriBean loadSubjectValue(final CUri subjectUri) {
        return _subjectSupplier.uriValueFor(subjectUri);
    }
    
    private UriBean loadPredicateValue(final CUri predicateUri) {
        return _predicateSupplier.uriValueFor(predicateUri);
    }
    
    /**
     * Public lookup that locks first; the datatype string selects the profile, as in
     * createStatementBean.
     */
    public ObjectBean loadObjectValue(final TypedLexicalValue objTlv, final String xsdType) {
        LockUtil.lockArtifactBlob(_jdbcTemplate);
        final ValueTypeProfile objProfile = ProfileRegistry.profileFor(xsdType);
        return loadObjectValueInternal(objTlv, objProfile);
    }
    
    public ObjectBean loadObjectValue(final TypedLexicalValue objTlv, final ValueTypeProfile objProfile) {
        LockUtil.lockArtifactBlob(_jdbcTemplate);
        return loadObjectValueInternal(objTlv, objProfile);
    }
    
    private ObjectBean loadObjectValueInternal(final TypedLexicalValue objTlv, final ValueTypeProfile objProfile) {
        // Lock-free core shared by the two public object lookups and by createStatementBean, whose
        // callers have already locked.
        return _objectSupplier.valueFor(objTlv, objProfile);
    }
    
    public UriBean loadPartitionValue(final CUri partitionUri) {
        LockUtil.lockArtifactBlob(_jdbcTemplate);
        return loadPartitionValueInternal(partitionUri);
    }
    
    private UriBean loadPartitionValueInternal(final CUri partitionUri) {
        // Lock-free form used through nullSafePartitionId inside conversions that have already
        // locked.
        return _partitionSupplier.uriValueFor(partitionUri);
    }
    
    private Integer nullSafePartitionId(final CUri partitionUri) {
        // A null partition URI gives a null id with no lookup.
        return null == partitionUri ? null :
            loadPartitionValueInternal(partitionUri).getId();
    }

    // setters for bean props
    
    public void setObjectSupplier(final ValueSupplier objectSupplier) {
        // Injected by setter; each supplier must be set before the converter uses it.
        this._objectSupplier = objectSupplier;
    }
    
    public void setPredicateSupplier(final ValueSupplier predicateSupplier) {
        this._predicateSupplier = predicateSupplier;
    }
    
    public void setSubjectSupplier(final ValueSupplier subjectSupplier) {
        this._subjectSupplier = subjectSupplier;
    }
    
    public void setPartitionSupplier(final ValueSupplier supplier) {
        this._partitionSupplier = supplier;
    }
    
    public void setJdbcTemplate(JdbcTemplate template) {
       _jdbcTemplate = template;
    }

    /**
     * These helpers let the compiler infer the key and value types at the declaration sites.
     */
    private static <K,V> Map<K,V> genericizedHashMap() {
        return new HashMap<K,V>();
    }
    private static <T> HashSet<T> genericizedHashSet() {
        return new HashSet<T>();
    }
    
    private static TypedLexicalValue supportedUriTlv(String ns) {
        try {
            return TypedLexicalValue.forUri(new URI(ns));
        } catch (URISyntaxException e) {
            throw new UnsupportedContentException(e);
        }
    }
}
