/*
 * Implements the triple store over statement, version and namespace DAOs, with every call scoped
 * to one partition whose numeric id is looked up again on each call. Reads turn a requested
 * version (where -1 means the current one) into a concrete Integer, ask a DAO or the query bridge
 * for matching StatementBean rows, and convert them to external Arcs, Statements or typed values.
 * Writes convert TripleChanges into InternalChanges and pass them to the statement DAO, either
 * checked by the condition evaluator or applied unconditionally. The version-checked apply and
 * namespace replacement run inside a TransactionProvider transaction after locking the version
 * through the JdbcTemplate. Namespace loads and backups move statements between the store and OWL
 * models, and the collaborators are wired through setters before finishInitialization is called.
 */
package com.galvofen.wsf.triples.store;

import com.ibm.tyto.artifact.LobStore;
import com.ibm.tyto.counter.Counter;
import com.ibm.tyto.feature.FeatureHomeSupport;
import com.ibm.tyto.jdbc.util.LockUtil;
import com.ibm.tyto.query.model.OneOfConstraint;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.QueryTransform;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;
import com.ibm.tyto.transaction.TransactionProvider;
import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.triples.g11n.TriplestoreApiGlobalization;
import com.ibm.ws.fabric.triples.mappers.StorageRdfToJava;
import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.fabric.triples.VersionMismatchException;
import com.galvofen.framework.triples.ApplyChangesFailure;
import com.galvofen.framework.triples.Partition;
import com.galvofen.framework.triples.SubsetSpecification;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.framework.triples.changes.TripleHistory;
import com.galvofen.support.jena.StatementAppender;
import com.galvofen.support.jena.WrappedModel;
import com.galvofen.support.rdf.RdfToJavaMapper;
import com.galvofen.wsf.support.collections.SetMath;
import com.galvofen.wsf.support.spring.subsystem.SubsystemBuilder;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.assertions.TripleCondition;
import com.galvofen.wsf.triples.beans.NamespaceBean;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.StatementBean;
import com.galvofen.wsf.triples.beans.VersionRecordBean;
import com.galvofen.wsf.triples.changes.ApplyTripleChangesReport;
import com.galvofen.wsf.triples.changes.FailedTripleAssertionCauseWithContext;
import com.galvofen.wsf.triples.condition.IConditionEvaluator;
import com.galvofen.wsf.triples.dao.INamespaceDao;
import com.galvofen.wsf.triples.dao.IStatementDao;
import com.galvofen.wsf.triples.dao.IVersionDao;
import com.galvofen.wsf.triples.dao.InternalChanges;
import com.galvofen.wsf.triples.dao.ListStatementPattern;
import com.galvofen.wsf.triples.dao.converters.ToExternal;
import com.galvofen.wsf.triples.dao.converters.ToInternal;
import com.galvofen.wsf.triples.dao.converters.UnsupportedContentException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Default implementation of {@link TripleStore}. A constructed TripleStore instance can be biased
 * toward a particular logical {@link #setPartition(CUri) partition} if desired.
 */
public class TripleStoreImpl extends FeatureHomeSupport implements TripleStoreInternal {

    /**
     * Shared mapper that allStatementsForQuery uses to turn non-URI typed values into their
     * canonical Java objects.
     */
    private static final RdfToJavaMapper R2J = RdfToJavaMapper.getInstance();

    /**
     * Empty argument array for the forced-failure condition that testChanges adds.
     */
    private static final Object[] NO_PARAMS = new Object[0];

    /**
     * Source of every localized message used in the exceptions and result strings below.
     */
    private static final    Translations TLNS = TriplestoreApiGlobalization.getTranslations();
    protected final Log logger = TriplestoreApiGlobalization.getLog(getClass());    

    private IStatementDao _statementDao;
    private IVersionDao _versionDao;
    private INamespaceDao _namespaceDao;
    private IConditionEvaluator _conditionEvaluator;
    private ToExternal _toExternal;
    private ToInternal _toInternal;
    private IQueryBridge _queryBridge;
    /**
     * Partition that all reads and writes are scoped to unless a query names its own;
     * getPartitionId turns it into a database id on each call, so a change takes effect on the
     * next operation.
     */
    private CUri _partition = Partition.DEFAULT;
    private SubsystemBuilder _subsysBuilder;
    private JdbcTemplate _jdbcTemplate;

    /**
     * Only asserts non-null, so with assertions disabled a null is stored and fails later in
     * getPartitionId.
     */
    public void setPartition(CUri partition) {
        assert partition!=null;
        _partition = partition;
    }

    public void setPartition(String partition) {
        assert partition!=null;
        _partition = CUri.create(partition);
    }

    /**
     * True only when the store is bound to the WORKING partition; DEFAULT and any other partition
     * count as ungoverned.
     */
    public boolean isGoverned() {
        return Partition.WORKING.equals(_partition);
    }

    /**
     * Checks only the three DAOs; the converters, query bridge and condition evaluator are not
     * verified here and fail on first use if unset.
     */
    public void finishInitialization() {
        StoreUtils.ensureNotNull(_statementDao);
        StoreUtils.ensureNotNull(_namespaceDao);
        StoreUtils.ensureNotNull(_versionDao);
    }

    /**
     * Registering this instance as the TripleStore feature makes it reachable through the feature
     * registry.
     */
    public synchronized void setSubsystemBuilder(SubsystemBuilder builder) {
        _subsysBuilder = builder;
        registerFeature(TripleStore.class, this);
    }

    /**
     * Safe to call twice: the builder is cleared after destroy, so a second call finds null and
     * does nothing.
     */
    public synchronized void close() {
        if (null != _subsysBuilder) {
            _subsysBuilder.destroy();
            _subsysBuilder = null;
        }
    }

    public final <T> boolean registerTripleStoreFeature(Class<T> featureType,  T implementation) {
        return registerFeature(featureType, implementation);
    }

    /**
     * Internal use ONLY. So careful.
     */
    public void dropAllStatements()  {
        // Takes a snapshot of every statement live at the current version so that all of them can
        // be retracted in one change.
        Integer current = _versionDao.getCurrentVersionNumber(getPartitionId());
        List toRetract = _statementDao.listStatements(ListStatementPattern.forVersion(current), getPartitionId());
        TripleChanges tChanges = new TripleChanges();
        tChanges.setSubmitter(
                "Internal; performing " +"dropAllStatements()");
        InternalChanges changes =
            InternalChanges.wrap(Collections.EMPTY_LIST, toRetract, tChanges, getPartitionId());
        // Applied unconditionally, so no condition evaluator can block the wipe; the change has no
        // assertions.
        Integer newVersion = _statementDao.applyChangesUnconditionally(changes);
        // Checks that the retraction produced a single version step from the version read above.
        StoreUtils.ensureSingleVersionHop(current, newVersion);
    }

    public void revertToVersion(long toVersion) {
        // The long version is coerced to Integer because the DAO works with Integer version
        // numbers.
        _statementDao.revertToVersion(StoreUtils.coerceToInteger(toVersion), getPartitionId());
    }

    //listing all namespaces, with no regard to versioning.
    public List<String> allKnownNamespaces() {
        // Collects only the namespace strings, in the order the DAO lists them.
        List<String> namespaces = new ArrayList<String>();
        List<NamespaceBean> listed = _namespaceDao.listAllNamespaces();
        for (NamespaceBean bean : listed) {
            namespaces.add(bean.getNamespace());
        }
        return namespaces;
    }

    public long replaceNamespace(String namespace, InputStream in) throws IOException {
        return replaceNamespace(namespace, true, in);
    }

    public long replaceNamespace(String namespace, InputStream in,
            TripleChanges govChanges) throws IOException {
        return replaceNamespace(namespace, true, in, govChanges);
    }

    public long replaceNamespace(String namespace, boolean allowAnonymous,
            InputStream in, TripleChanges govChanges) throws IOException {
        // The namespace used for replacement comes from the parsed OWL; the caller's namespace is
        // used only when that one is unusable.
        WrappedModel content = WrappedModel.loadFromOwl(in);

        String ontUri=content.getDefaultNamespace();
        if ((ontUri.charAt(ontUri.length() -1))=='#') 
        	ontUri=ontUri.substring(0,ontUri.length()-1);

        // If the OWL doesn't have an ontology name or has an invalid one, and the caller-supplied one is invalid, throw an exception.
        // Otherwise, use the caller-supplied one and log the event with a warning.
        if (ontUri.equals("http://whattoset") || !CUri.isValid(ontUri)) {
        	// A null caller namespace cannot stand in for an unusable parsed one, so loading
        	// stops.
        	if (namespace == null)  {
        		MLMessage msg = TLNS.getMLMessage("api.store.no-namespace-supplied");
        		throw new UnsupportedContentException(msg.toString());     
        	}
        	if (CUri.create(namespace).getFragment().length() != 0)  {
        		MLMessage msg = TLNS.getMLMessage("api.store.invalid-supplied-namespace");
        		msg.addArgument(namespace);
        		throw new UnsupportedContentException(msg.toString());     
        	}
        	// The model's default namespace is overwritten so that the statements built from it
        	// fall under the caller's namespace.
        	content.setDefaultNamespace(namespace);
        	MLMessage msg = TLNS.getMLMessage("api.store.using-supplied-namespace");       	
        	logger.warn(msg);
        }
        // The Integer version from the transaction is narrowed to int and then widened to the long
        // return value.
        return internalReplaceNamespace(content, govChanges).intValue();
    }

    public long replaceNamespace(String namespace, boolean allowAnonymous,
            InputStream in) throws IOException {
        // A null govChanges means no extra governance statements are supplied for injection.
        return replaceNamespace(namespace, allowAnonymous, in, null);
    }

    public void backupAllNamespaces(OutputStream out, String defaultNamespace)
		throws IOException {
    	// Resolves the current version once and delegates, so the backup reflects one consistent
    	// version.
    	Integer current = _versionDao.getCurrentVersionNumber(getPartitionId());
    	backupAllNamespaces(current.intValue(), out, defaultNamespace);
    }

	public void backupAllNamespaces(long version, OutputStream out, String defaultNamespace) throws IOException {
		// Accepts -1 for the current version, like every other version argument in this class.
		Integer versionAsInteger = toConcreteVersion(version);
        List all = _statementDao.listStatements(ListStatementPattern.forVersion(
        		versionAsInteger), getPartitionId());
		writeStatementsAsOwl(all, StoreUtils.toUri(defaultNamespace), out);
	}

	public void backupSchemaNamespaces(long version, OutputStream out, String defaultNamespace) throws IOException {
        Integer concreteVersion = toConcreteVersion(version);
        backupSchemaUsingNamespacePeers(concreteVersion, out, defaultNamespace);
	}

    private void backupSchemaUsingNamespacePeers(Integer concreteVersion, OutputStream out, String defaultNamespace)
            throws IOException {
        // Schema statements are gathered through SchemaHandling rather than the statement DAO,
        // then written in OWL form.
        TripleResultSet statements = SchemaHandling.loadAllSchemaStatements(this, concreteVersion.intValue());
        SchemaHandling.writeArcsInOwlForm(statements, defaultNamespace, out);
    }

    public void backupNamespace(String defaultNamespace, OutputStream out)
    throws IOException {
    	backupNamespace(defaultNamespace, _versionDao.getCurrentVersionNumber(getPartitionId()).intValue(), out);
    }

    public void backupNamespace(String defaultNamespace, long version, OutputStream out)
            throws IOException {
        // Statements are found through the namespace's logical grouping, the same lookup namespace
        // replacement uses to decide what to retract.
        Set all = specialAllStatementBeansForNamespace(
                toConcreteVersion(version),
                StoreUtils.toUri(defaultNamespace));
        writeStatementsAsOwl(all, StoreUtils.toUri(defaultNamespace), out);
    }

    public TripleChanges getSchemaChanges(Integer revisionFrom,
            Integer revisionTo) {
        // Both assertions and retractions between the two revisions come back together;
        // toTripleChanges separates them by their end version.
        List<StatementBean> beans = _statementDao.allModifiedSchemaStatementsBetween(revisionFrom, revisionTo, getPartitionId());
        VersionRecordBean versionRecord =
            _versionDao.getRecordForSchemaRevision(revisionTo, getPartitionId());
        return toTripleChanges(beans, versionRecord);
    }

    public List<Arc> getActiveSchemaArcs(long version) {
        // The store is optimized before schema arcs are read, so each call may first trigger
        // optimization work.
        optimize();
        Integer concreteVersion = toConcreteVersion(version);
        // The DAO returns schema statements active at that version, which are converted to
        // external arcs.
        List<StatementBean> internalSchemaStatements = _statementDao.allActiveSchemaStatements(concreteVersion, getPartitionId());
        return _toExternal.toArcs(internalSchemaStatements);
    }

    public List<Statement> allStatementsForNamespace(long version, String namespace) {
        Integer concrete = toConcreteVersion(version);
        CUri namespaceAsUri = StoreUtils.toUri(namespace);
        // Matches statements of the given namespace at one concrete version.
        ListStatementPattern pattern = ListStatementPattern.forNamespace(concrete, namespaceAsUri);
        List<StatementBean> all = _statementDao.listStatements(
        		pattern, getPartitionId());
        return _toExternal.toStatements(all);
    }

    public Long countStatementsForNamespace(long version, String namespace) {
        Integer concrete = toConcreteVersion(version);
        CUri namespaceAsUri = StoreUtils.toUri(namespace);
        return _statementDao.countStatements(ListStatementPattern.forNamespace(
        		concrete, namespaceAsUri), getPartitionId());
    }

    public VersionInfo subjectIntroducedAt(CUri subject) {
        return _statementDao.subjectIntroducedAt(subject, getPartitionId());
    }

    public List<Statement> allStatementsForSubject(long version,
            CUri subject) {
        Integer concrete = toConcreteVersion(version);
        CUri subjectAsUri = StoreUtils.toUri(subject);
        ListStatementPattern pattern = ListStatementPattern.forSubject(concrete, subjectAsUri);
        List<StatementBean> all = _statementDao.listStatements(
        		pattern,getPartitionId());
        return _toExternal.toStatements(all);
    }

    public List<Statement> allStatementsForSubjects(long version,
            Collection<CUri> subjects) {
        return filteredStatementsForSubjects(version, subjects, null);
    }

    public List<Statement> filteredStatementsForSubjects(long version,
                                                         Collection<CUri> subjects,
                                                         Collection<CUri> predicates) {

        // Resolved before the patterns are built, so -1 lists what is live at the current version.
        Integer concrete = toConcreteVersion(version);

        // HashSets collapse duplicate subjects or predicates; the subject collection must not be
        // null because it is iterated.
        Set<CUri> subjectsAsUris = new HashSet<CUri>();
        Set<CUri> predicatesAsUris = new HashSet<CUri>();

        for (CUri subject : subjects) {
            subjectsAsUris.add(StoreUtils.toUri(subject));
        }

        // A null predicate collection leaves the predicate set empty, which is what
        // allStatementsForSubjects passes.
        if (null != predicates) {
            for (CUri predicate : predicates) {
                predicatesAsUris.add(StoreUtils.toUri(predicate));
            }
        }

        // The pattern has no namespace, so only version, subjects and predicates constrain it.
        ListStatementPattern pattern =
                ListStatementPattern.create(concrete, null, subjectsAsUris, predicatesAsUris);
        List<StatementBean> all = _statementDao.listStatements(pattern, getPartitionId());
        return _toExternal.toStatements(all);
    }

    /**
     * For internal use only. Not exposed.
     */
    public List<Statement> allStatementsForSubjectIncludingRemoved(CUri subject) {
        CUri subjectAsUri = StoreUtils.toUri(subject);
        // No concrete version is resolved here, so -1 handling does not apply and the pattern
        // carries a null version.
        ListStatementPattern pattern = ListStatementPattern.forSubject(null, subjectAsUri);
        List<StatementBean> all = _statementDao.listStatements(
        		pattern,getPartitionId());
        return _toExternal.toStatements(all);
    }

    /**
     * @return A list of Object[] values, where the position of each object corresponds
     * to the output listing in the query. For typed literals, the appropriate Java form
     * should be returned. For other object types (e.g. xs:anyURI), the return value will
     * be the lexical form representing the value.
     */
	public List<Object[]> allStatementsForQuery(SubsetSpecification query)
		{
        // Each row comes back as a List of TypedLexicalValue, one per output column of the query.
        List rows = internalFind(query);
        
        // Rows are replaced in place in the list returned by the bridge, so the same list object
        // is returned with List rows turned into Object[] rows.
        for (int y = 0; y < rows.size(); y++)
		{
        	List row = (List)rows.get(y);
			Object[] values = new Object[row.size()];
	        for (int x = 0; x < values.length; x++)
	        {
                // Row elements are cast to TypedLexicalValue; any other element type fails with
                // ClassCastException.
                TypedLexicalValue tlv = (TypedLexicalValue) row.get(x);
                if ("http://www.w3.org/2001/XMLSchema#anyURI".equals(tlv.getType())) {
                    // values in this column are link to other objects, return the lexical value as is
                    values[x] = tlv.getLexicalForm();
                } else {
                	// convert to canonical java type defined by rdf type
                    values[x] = R2J.convertToCanonical(tlv);
                }
	        }
	        // The raw List is reused, which lets an Object[] be stored where a List row used to
	        // be.
	        rows.set(y, values);
		}
        
        return rows;
	}

    /**
     * Runs a find on the database with the specified spec and arranges the results as a list of
     * TypedLexicalValue[].
     *
     * @param query The query to run.
     * @return The results of the query.
     */
    public List<TypedLexicalValue[]> resultsForQuery(SubsetSpecification query) {
        // Same in-place row conversion as allStatementsForQuery, but typed values are kept
        // unconverted.
        List rows = internalFind(query);

        for (int y = 0; y < rows.size(); y++) {
            List row = (List)rows.get(y);
            TypedLexicalValue[] values = new TypedLexicalValue[row.size()];
            for (int x = 0; x < values.length; x++) {
                values[x] = (TypedLexicalValue) row.get(x);
            }
            rows.set(y, values);
        }
        return rows;
    }

    private List internalFind(SubsetSpecification query) {
        // A version of -1 in the spec resolves to the current version before the bridge runs.
        Integer concrete = toConcreteVersion(query.getVersion());
        // Only a missing partition is filled in, and this writes back into the caller's query
        // object.
        if(query.getPartition()==null) {
            query.setPartition(_partition);
        }
        // The bridge is given both the concrete version and the spec, whose own version may still
        // be -1.
        return _queryBridge.find(concrete.longValue(), query);
    }

    public TripleResultSet resultsForQuery(TripleQuery query) {
        // The bridge is handed this store's partition CUri directly; no numeric partition id is
        // resolved here.
        return _queryBridge.find(query, _partition);
    }

    public Arc createArc(URI subject, URI predicate, Object javaObj) {
    	return createArc(CUri.create(subject),
    			CUri.create(predicate), javaObj);
    }

    public Arc createArc(CUri subject, CUri predicate, Object javaObj) {
        return _toExternal.makeArc(StoreUtils.toUri(subject),
        		StoreUtils.toUri(predicate), javaObj);
    }

    public VersionInfo applyChanges(final TripleChanges tChanges,
                                    final long atVersion) throws VersionMismatchException {
            // All of the work runs in one transaction so that the version check and the write
            // cannot be split by another writer.
            Callable inTxn = new Callable() {
            public Object call() throws Exception {
                // The version lock is taken first, so the current version read next cannot move
                // before the changes are applied.
                LockUtil.lockDBVersion(_jdbcTemplate);
                Integer expectedVersion = null;
                // With -1 the changes are applied on top of whatever version is current, without a
                // mismatch check.
                if(!isSymbolicTip(atVersion)) {
                    long currentVersion = getCurrentVersion();
                    // Reports the expected and actual next versions: with atVersion 5 and current
                    // 7 the exception carries 6 and 8.
                    if(currentVersion!=atVersion) {
                        throw new VersionMismatchException(atVersion + 1,
                                currentVersion + 1);
                    }
                }

                // The synchronized overload does the actual write and yields the new version
                // number.
                long newVersion = applyChanges(tChanges);
                return getVersionInfo(newVersion);
            }
        };

        // The TransactionProvider must already be registered through setTransactionProvider;
        // getFeature is the only way it is found.
        TransactionProvider tp = getFeature(TransactionProvider.class);
        try {
            return (VersionInfo) tp.doInTransaction(inTxn);
        } catch (VersionMismatchException vme) {
            throw vme;
        } catch (Exception e) {
            // Runtime exceptions pass through as they are; any other checked exception is wrapped
            // in a RuntimeException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    public synchronized long applyChanges(TripleChanges tChanges) throws
            ApplyChangesFailure, SecurityException,
            UnsupportedOperationException {
        // Changes are mapped into this store's partition.
        InternalChanges internal = toInternalChanges(tChanges);
        // The condition evaluator checks pre- and post-conditions; a failed condition surfaces as
        // ApplyChangesFailure.
        return _statementDao.applyChanges(internal, _conditionEvaluator).intValue();
    }

    public ApplyTripleChangesReport testChanges(TripleChanges changes) {
        // The forced-failure post-condition is added so that applying is expected to fail and
        // report, rather than commit. The condition is added to the caller's own TripleChanges
        // object and taken off it again afterwards.
        TripleCondition condition = appendForceFailurePostCondition(changes);

        try {
            // The forced-failure post-condition should make this throw ApplyChangesFailure, whose
            // report is the result.
            applyChanges(changes);
            String msg = (TLNS.getMLMessage("api.store.changes-committed")).toString();
            // Reaching this line means the changes were applied anyway, which is reported as an
            // illegal state.
            throw new IllegalStateException(msg);
        } catch (ApplyChangesFailure e) {
            return e.getApplyTripleChangesReport();
        } finally {
            // Runs on every path so that the caller's TripleChanges is left without the
            // forced-failure condition.
            changes.getPostConditions().remove(condition);
        }
    }

    public TripleChanges listChanges(long fromVersion, long maxToVersion)
            throws IndexOutOfBoundsException {

        // first convert any symbolic versions to concrete ones
        Integer concreteFrom = toConcreteVersion(fromVersion);
        Integer concreteTo = toConcreteVersion(maxToVersion);

        // before diving into the DB, determine if this (from, to) pair encompasses a schema
        // change. If so, we truncate the search at the schema change.
        Integer targetVersion = determineSafeListChangesTarget(concreteFrom, concreteTo);
        // Net changes are listed from the concrete start up to the possibly truncated target
        // version.
        return internalListChanges(concreteFrom, targetVersion);
    }

    public String integrateChanges(final TripleHistory history) {
        // A null history is rejected up front, before its versions are read.
        StoreUtils.ensureNotNull(history);

        long fromVersion = history.getFromVersion().getVersionNumber();
        long toVersion = history.getToVersion().getVersionNumber();

        // Only a one-version hop is accepted: 7 to 8 passes, while 7 to 9 is unsupported.
        if (1 != toVersion - fromVersion) {
            String msg = (TLNS.getMLMessage("api.store.non-support-for-muti-version-integration")).toString();
            throw new UnsupportedOperationException(msg);
        }

        try {
        	lockDatabase();
            // The current version decides among three outcomes: already integrated, versions
            // missing, or apply.
            long curVersion = getCurrentVersion();

            // if the version we're integrating has already been seen, then noop.
            if (toVersion <= curVersion) {
                    // With current 8, a history 7 to 8 is already present and nothing is applied.
                    MLMessage mlMsg = TLNS.getMLMessage("api.store.already-integrated");
                    mlMsg.addArgument(toVersion);
                    return mlMsg.toString();
            }

            // if we are iterating from a version we have not seen, then report
            // error. need to convey to user they are missing changes.
            if (fromVersion > curVersion) {
                    // With current 6, a history 7 to 8 cannot be applied because version 7 has not
                    // been seen.
                    MLMessage mlMsg = TLNS.getMLMessage("api.store.missing-versions");
                    mlMsg.addArgument(curVersion);
                    mlMsg.addArgument(fromVersion);
                    return mlMsg.toString();
            }

            //versions must be equivalent if we are to apply this history.
            assert fromVersion == curVersion :
                    TLNS.getMLMessage("api.store.version-match-violation").toString();
            // Applied with the condition evaluator, just like a normal applyChanges call.
            long newVersion = applyChanges(history.toChanges());
            // Applying 7 to 8 on a store at version 7 must yield version 8; any other result is an
            // illegal state.
            if (newVersion != toVersion) {
                    MLMessage mlMsg = TLNS.getMLMessage("api.store.design-variant-violation");
                    mlMsg.addArgument(newVersion);
                    mlMsg.addArgument(toVersion);
                    throw new IllegalStateException(mlMsg.toString());
            }
            MLMessage mlMsg = TLNS.getMLMessage("api.store.successful-integration");
	        mlMsg.addArgument(fromVersion);
	        mlMsg.addArgument(toVersion);
            return mlMsg.toString();
        } finally {
        	// Always releases, including when the method returns one of the early messages.
        	releaseDatabase();
        }
    }

    public TripleHistory pollChanges(long sinceVersion) {
        // With -1 the start becomes the current version, and the check below then returns null.
        Integer fromVersion = toConcreteVersion(sinceVersion);
        Integer current = _versionDao.getCurrentVersionNumber(getPartitionId());
        // Returns null when nothing lies past the start; for example, since 9 with current 9 has
        // no newer version.
        if (fromVersion >= current) {
            return null;
        }
        // Only one hop is reported per call: since 4 with current 9 yields the history 4 to 5, and
        // callers poll again for more.
        Integer toVersion = fromVersion + 1;
        //only a single version hop is listed, so schema and non-schema versions are both included.
        List versions = _versionDao.getVersionRecords(fromVersion, toVersion, false, getPartitionId());
        // Expects exactly the records for the start and end versions, in that order.
        StoreUtils.ensureSize(versions, 2);
        // The net changes between the two versions become the body of the history.
        TripleChanges tChanges = internalListChanges(fromVersion, toVersion);

        TripleHistory tHistory = new TripleHistory();
        // Index 0 is the start record and index 1 the end record, relying on the DAO's ordering.
        tHistory.setFromVersion((VersionInfo)versions.get(0));
        tHistory.setToVersion((VersionInfo)versions.get(1));
        tHistory.copyChanges(tChanges);
        return tHistory;
    }

    public long getCurrentVersion() {
        // The Integer version is narrowed to int before being widened to long.
        return _versionDao.getCurrentVersionNumber(getPartitionId()).intValue();
    }

    public VersionInfo getCurrentVersionInfo() {
        return _versionDao.getCurrentVersion(getPartitionId());
    }

    public VersionInfo getVersionInfo(long forVersion) {
        // -1 returns the record of the current version.
        return _versionDao.getVersionRecord(toConcreteVersion(forVersion),getPartitionId());
    }

    public List<? extends VersionInfo> getVersionInfo(long fromVersion, long toVersion, boolean schemaOnly) {
        return _versionDao.getVersionRecords(toConcreteVersion(fromVersion), toConcreteVersion(toVersion), schemaOnly,getPartitionId());
    }

    public VersionInfo findVersionForSubmission(String submissionId) {
        return _versionDao.findVersionForSubmission(submissionId,getPartitionId());
    }

    public VersionInfo findVersionForChangeList(String changelistId) {
        return _versionDao.findVersionForChangeList(changelistId,getPartitionId());
    }

    public VersionInfo findPreviousSchemaChange(long base, String namespace) {
        // A null namespace is passed on as a null URI, which leaves the namespace unrestricted.
        return _versionDao.findPreviousSchemaChange(
        		toConcreteVersion(base), StoreUtils.toUriOrNull(namespace),getPartitionId());
    }

    public VersionInfo findNextSchemaChange(long base, String namespace) {
        return _versionDao.findNextSchemaChange(toConcreteVersion(base), StoreUtils.toUriOrNull(namespace),getPartitionId());
    }

    public void registerTransform(QueryTransform transform) {
        // Transforms are kept by the query bridge and affect later TripleQuery lookups.
        _queryBridge.registerTransform(transform);
    }

    private void lockDatabase() {
    	// Called around integration and namespace replacement, but has no body.
    	;
    }
    
    private void releaseDatabase() {
    	;
    }

    private boolean isSymbolicTip(long atVersion) {
        // -1 is the only symbolic version; every other number is taken as concrete.
        return -1l == atVersion;
    }

    private InternalChanges toInternalChanges(TripleChanges tChanges) {
        // Converts the changes using this store's partition CUri.
        return _toInternal.toInternalChanges(tChanges,_partition);
    }

    private TripleCondition appendForceFailurePostCondition(TripleChanges changes) {
        // The condition is constructed with this store and takes no arguments.
        TripleCondition condition =
            new TripleCondition(this, "triple.assertion.forceFailure", NO_PARAMS);
        changes.addPostCondition(condition);
        return condition;
    }

    private TripleChanges internalListChanges(Integer fromVersion,
            Integer targetVersion) {
        // Net deletes and net inserts are computed separately by the DAO over the same version
        // range.
        Set<StatementBean> netDeletes =
            _statementDao.listNetDeletes(fromVersion, targetVersion, getPartitionId());
        Set<StatementBean> netInserts =
            _statementDao.listNetInserts(fromVersion, targetVersion, getPartitionId());
        VersionRecordBean endVersion =
            _versionDao.getVersionRecord(targetVersion, getPartitionId());
        // Passes inserts as assertions and deletes as retractions, which matches the parameter
        // order of the set overload.
        return toTripleChanges(netInserts, netDeletes, endVersion);
    }

    private TripleChanges toTripleChanges(List<StatementBean> internal, VersionRecordBean changeVersion) {
        Set<StatementBean> retractions = new HashSet<StatementBean>();
        Set<StatementBean> assertions = new HashSet<StatementBean>();

        for (StatementBean statement : internal) {
            // A statement still valid FOR_EVER counts as asserted; any statement with a closed end
            // version counts as retracted.
            if (StatementBean.FOR_EVER.equals(statement.getVersionTo())) {
                assertions.add(statement);
            } else {
                retractions.add(statement);
            }
        }
        return toTripleChanges(assertions, retractions, changeVersion);
    }

    private TripleChanges toTripleChanges(Set<StatementBean> asserts, Set<StatementBean> retracts,
            VersionRecordBean changeVersion) {
        // Retractions are passed first and assertions second before both are converted to external
        // arcs.
        SetMath.removeCommon(retracts, asserts);
        TripleChanges tChanges = new TripleChanges(changeVersion);
        tChanges.setDeletes(_toExternal.toArcs(
            StoreUtils.coerceToList(retracts, StatementBean.class)));
        tChanges.setInserts(_toExternal.toArcs(
            StoreUtils.coerceToList(asserts, StatementBean.class)));
        return tChanges;
    }

    private Integer determineSafeListChangesTarget(Integer concreteFrom,
            Integer concreteTo) {
        // An empty or reversed range such as 10 to 8 collapses to the start version.
        if (concreteTo <= concreteFrom) {
            //in any case where the to version should not be considered
            return concreteFrom;
        }
        // The search starts at the version after the start, so a schema change at the start itself
        // is not considered.
        VersionRecordBean nextSchema = _versionDao.findNextSchemaChange(concreteFrom + 1, null, getPartitionId());
        if (null == nextSchema) {
            //no schema change ahead. Thus, specified max version is OK
            //(since we've also ensured that it is in the future)
            return concreteTo;
        }

        //so: from XX, next schema change at XX + N
        //if XX + N > concreteTo then just return concreteTo,
        //  since all the changes up to concreteTo are non-schema changes.
        //if N = 1, then return the schema change version itself.
        //otherwise, exclude the schema change from our list and return XX + N - 1

        Integer nextSchemaVersion = StoreUtils.coerceToInteger(nextSchema.getVersionNumber());
        Integer targetVersion;
        // From 10 to 20 with the next schema change at 25, the whole range stays non-schema and 20
        // is kept.
        if (nextSchemaVersion > concreteTo) {
            targetVersion = concreteTo;
        } else if (nextSchemaVersion.equals(concreteFrom + 1)) {
            //the schema change is the very next version, so it is included.
            targetVersion = nextSchemaVersion;
        } else {
            // From 10 to 20 with a schema change at 15, the list stops at 14 so that the schema
            // change comes in a later call; a change at 11 instead yields 11.
            targetVersion = nextSchemaVersion - 1;
        }
        return targetVersion;
    }

    @SuppressWarnings("unchecked")
    private void writeStatementsAsOwl(Collection beans,
            CUri defaultNamespace, OutputStream out) throws IOException {
        // A fresh model rooted at the default namespace receives the statements before they are
        // written.
        WrappedModel model = WrappedModel.createNew(defaultNamespace.toString());
        copyStatementsToModel(beans, model);
        model.writeProtegeFriendlyOwl(out);
    }

    private void copyStatementsToModel(Collection beans, WrappedModel model) {
        StatementAppender appender = model.appender();
        for (Object bean : beans) {
            // Beans are cast one by one, so the collection must hold only StatementBeans.
            StatementBean stmt = (StatementBean) bean;
            Arc arc = _toExternal.toArc(stmt);
            String subjUri = arc.getSubject().toString();
            String predUri = arc.getPredicate().toString();
            TypedLexicalValue objTlv = arc.getObject();

            // URI-typed objects are written as resource references instead of string literals.
            if ("http://www.w3.org/2001/XMLSchema#anyURI".equals(objTlv.getType())) {
                //be sure target URI is preserved.
                CUri uri = StoreUtils.toUri(objTlv.getLexicalForm());
                // The lexical form is parsed as a URI and written back as a string, so a malformed
                // URI fails here.
                appender.appendUriRef(subjUri, predUri, uri.toString());
            } else {
                // Every other value keeps its type and lexical form as a typed literal.
                appender.appendLiteral(subjUri, predUri, objTlv);
            }
        }
    }

    private Integer internalReplaceNamespace(WrappedModel content, TripleChanges govTriples) {

        // Null means no imports, or no stored subjects found for them, so nothing is stripped.
        Set<String> importedSubjects = getImportedSubjects(content.getImportedNamespaces());
        if (importedSubjects != null) {
            //snip imported statements...
            content.removeImportedStatements(importedSubjects);
        }

        //statement beans are built before the transaction starts.
        final Set<StatementBean> toAssert =
                createStatementBeans(content);
        final String namespace = content.getDefaultNamespace();
        // Schema metadata from the model is merged into the governance changes, which may be null.
        TripleChanges augTriples = SchemaHandling.injectSchemaMetadata(content, govTriples);
        // Governance changes are converted outside the transaction and only asserted once the new
        // version exists.
        final InternalChanges govChanges = _toInternal.toInternalChanges(augTriples, _partition);

        // The retract set can only be computed inside the transaction, because it depends on the
        // version current under the lock.
        Callable inTxn = new Callable() {
     	   public Object call() throws Exception {
         	   try {
                // Locking first keeps another writer from advancing the version between the read
                // and the write.
                LockUtil.lockDBVersion(_jdbcTemplate);
                // The live contents of the namespace at this version are what the replacement
                // retracts.
                Integer current = _versionDao.getCurrentVersionNumber(getPartitionId());
                Set<StatementBean> toRetract =
                        specialAllStatementBeansForNamespace(current, StoreUtils.toUri(namespace));

                // The retract set is passed first and the assert set second, the same order
                // toTripleChanges uses.
                SetMath.removeCommon(toRetract, toAssert);

                List<StatementBean> toAssertAsList =
                    StoreUtils.coerceToList(toAssert, StatementBean.class);
                List<StatementBean> toRetractAsList =
                    StoreUtils.coerceToList(toRetract, StatementBean.class);
                TripleChanges tChanges = new TripleChanges();
                // Marks the change as a schema change for this namespace, so that schema-change
                // lookups can find this version.
                tChanges.setSchemaNamespace(namespace);
                InternalChanges changes =
                    InternalChanges.wrap(toAssertAsList, toRetractAsList,
                                         tChanges, getPartitionId());
                
                // Applied without conditions, producing a new version that holds the namespace's
                // new contents.
                Integer version =
                    _statementDao.applyChangesUnconditionally(changes);

                // Governance statements are attached to the version just created instead of
                // producing another version.
                _statementDao.assertStatementsAtVersion(
                        govChanges.getAssertedStatements(), version);
                return version;
         	   } finally {
         		   releaseDatabase();
         	   }
        	}
        };

        TransactionProvider tp = getFeature(TransactionProvider.class);
        try {
            // Checked exceptions from the transaction come back wrapped in RuntimeException and
            // runtime ones unchanged.
            return (Integer)tp.doInTransaction(inTxn);
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            throw new RuntimeException(e);
        }
    }

    private Set<String> getImportedSubjects(Set<String> imports) {
        // Null rather than an empty set tells the caller that nothing needs stripping.
        if (imports == null || imports.size() == 0) {
            return null;
        }

        TripleQuery query = new TripleQuery();
        // Finds each subject ?s whose ontology property names one of the imported namespaces.
        QueryArc arc = query.arc("?s", "<base:ontology>", "?ns");
        OneOfConstraint constraint = new OneOfConstraint();
        for (String ns : imports) {
            // Assumes non-empty namespace strings; an empty one makes charAt throw.
            char last = ns.charAt(ns.length() - 1);

            if ('#' == last) {
                constraint.addValue("http://www.w3.org/2001/XMLSchema#anyURI", ns);
            } else {
                constraint.addValue("http://www.w3.org/2001/XMLSchema#anyURI", ns + '#');
            }
        }

        // The predicate is set to an exact URI match after the arc is created from its placeholder
        // form.
        arc.getPredicate().setExact("http://www.w3.org/2001/XMLSchema#anyURI", BaseOntology.Properties.ONTOLOGY_CURI);
        arc.getObject().setConstraint(constraint);
        query.addResult(arc.getSubject());

        TripleResultSet result = resultsForQuery(query);
        // Takes the lexical values of the first result column, the subjects.
        return result.lexicalSet(1);
    }

    private Set<StatementBean> createStatementBeans(WrappedModel content) {
        return _toInternal.createStatementBeans(content, _partition);
    }

    private Set<StatementBean> specialAllStatementBeansForNamespace(Integer version, CUri namespace) {
        Set<StatementBean> all = new HashSet<StatementBean>();

        // The namespace is looked up as a stored URI object value, whose id names the logical
        // namespace.
        TypedLexicalValue objTlv = TypedLexicalValue.forUri(namespace);
        ObjectBean obj = _toInternal.loadObjectValue(objTlv, objTlv.getType());
        // Copied into a HashSet so that callers can subtract from it.
        all.addAll(_statementDao.statementsInLogicalNamespace(obj.getId(), version, getPartitionId()));
        return all;
    }

    private Integer toConcreteVersion(long symbolic) {
        // -1 reads the current version of this partition; any other value is coerced from long to
        // Integer.
        Integer concrete;
        if (isSymbolicTip(symbolic)) {
            concrete = _versionDao.getCurrentVersionNumber(getPartitionId());
        } else {
            concrete = StoreUtils.coerceToInteger(symbolic);
        }
        return concrete;
    }

    private FailedTripleAssertionCauseWithContext
        extractFirstCause(List causes) {
        // An empty cause list is treated as an illegal state instead of yielding null.
        if (causes.isEmpty()) {
            String msg = (TLNS.getMLMessage("api.store.changes-with-empty-causes")).toString();
            throw new IllegalStateException(msg);
        }
        // Only the first cause is returned; any later causes are ignored.
        Object temp = causes.get(0);
        return (FailedTripleAssertionCauseWithContext) temp;
    }

    public void setStatementDao(IStatementDao statementDao) {
        _statementDao = statementDao;
    }

    public void setNamespaceDao(INamespaceDao namespaceDao) {
        _namespaceDao = namespaceDao;
    }

    public void setVersionDao(IVersionDao versionDao) {
        _versionDao = versionDao;
    }

    public void setConditionEvaluator(IConditionEvaluator conditionEvaluator) {
        _conditionEvaluator = conditionEvaluator;
    }

    public void setQueryBridge(IQueryBridge queryBridge) {
        _queryBridge = queryBridge;
    }

    public void setToExternal(ToExternal toExternal) {
        _toExternal = toExternal;
    }

    public void setToInternal(ToInternal toInternal) {
        _toInternal = toInternal;
    }

    public void setLobStore(LobStore lobStore) {
        // A null is ignored, so the feature stays unregistered and a later getFeature lookup will
        // not find it.
        if(lobStore!=null) {
            registerFeature(LobStore.class,lobStore);
        }
    }

    public void setTransactionProvider(TransactionProvider transactionProvider) {
        // Must be registered before any transactional write, since both transactional paths fetch
        // it via getFeature.
        if(transactionProvider!=null) {
            registerFeature(TransactionProvider.class,transactionProvider);
        }
    }

    public Integer getPartitionId() {
        // Resolved on every call, so each DAO operation triggers a partition lookup through the
        // converter.
        return _toInternal.loadPartitionValue(_partition).getId();
    }

    private Integer getPartitionId(CUri partition) {
        return _toInternal.loadPartitionValue(partition).getId();
    }

    public void setCounter(Counter counter) {
        if(counter!=null) {
            registerFeature(Counter.class,counter);
        }
    }

    public void clonePartitionTo(CUri targetPartition) {
        // Both partitions are resolved to ids, and the DAO copies the source's statements into the
        // target.
        Integer source = getPartitionId(_partition);
        Integer target = getPartitionId(targetPartition);
        _statementDao.clonePartition(source,target);
    }

    public void optimize() {
        // The DAO is handed this store, which lets it read and write the optimized-size record.
        _statementDao.optimize(this);
    }

    public long statementCount() {
        // Counts through the DAO with no partition or version argument.
        return _statementDao.count();
    }

    public long lastOptimizedSize() {
        // The optimized size is kept as one statement on META in the META partition.
        List<StatementBean> foo = querySubjPred(META,OPTIMIZED_PROP,Partition.META);
        // With no record yet, the size reads as 0.
        if(foo.isEmpty()) {
            return 0;
        } else if(foo.size()==1) {
            StatementBean first = foo.get(0);
            Arc arc = _toExternal.toArc(first);
            TypedLexicalValue tlv = arc.getObject();
            StorageRdfToJava fp = StorageRdfToJava.getInstance();
            // The stored typed value is converted to a Long through the storage mapper.
            return (Long)fp.convert(tlv,Long.class);
        } else {
            // More than one record means the metadata is inconsistent, so reading stops.
            throw new RuntimeException("Multiple metadata entries.");
        }
    }

    public void updateOptimizedSize(long count) {

        // The old value is rebuilt from lastOptimizedSize, so with none stored the delete targets
        // a 0 entry.
        Arc previous = _toExternal.makeArc(META,OPTIMIZED_PROP,lastOptimizedSize());
        Arc current = _toExternal.makeArc(META,OPTIMIZED_PROP,count);

        TripleChanges c = new TripleChanges();
        // Going from 1000 to 1500 deletes the arc holding 1000 and inserts one holding 1500.
        c.setDeletes(Collections.singleton(previous));
        c.setInserts(Collections.singleton(current));

        // Applied unconditionally in the META partition, separate from this store's own partition.
        _statementDao.applyChangesUnconditionally(
                _toInternal.toInternalChanges(c,Partition.META)
        );
    }

    private List<StatementBean> querySubjPred(CUri subject, CUri predicate, CUri partition) {
        // The lookup always runs against the META partition's id.
        Integer partitionId = getPartitionId(Partition.META);

        // Reads statements at META's current version, so replaced values do not show up.
        ListStatementPattern query =
                new ListStatementPattern()
                .matchSubject(subject)
                .matchPredicate(predicate)
                .matchVersion(_versionDao.getCurrentVersionNumber(partitionId))
                ;
        return _statementDao.listStatements(query,partitionId);
    }

    public void lock() {
		// Takes the same database version lock as the transactional writes.
		LockUtil.lockDBVersion(_jdbcTemplate);
    }
    
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this._jdbcTemplate = jdbcTemplate;
	}

}
