/*
 * Converts triple changes and model content into StatementBean rows. In those rows, subject,
 * predicate, object and partition are integer ids obtained from ValueSupplier instances. Each
 * public conversion or load method first calls LockUtil.lockArtifactBlob on the JdbcTemplate, then
 * resolves ids through private helpers that do not lock again. Subjects, predicates and partitions
 * are looked up as URIs, and objects through a ValueTypeProfile chosen from the value's type. The
 * object's type code comes from the profile, or from the locale supplier for language-tagged
 * untyped literals. Converting a WrappedModel also requires each subject to carry at most one
 * ontology triple, equal to the model's default namespace, and adds that triple when it is absent.
 */
package com.galvofen.wsf.triples.v70.dao.converters;

import com.ibm.tyto.jdbc.util.LockUtil;
import com.ibm.tyto.locale.LocaleSupplier;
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
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.dao.DaoUtils;
import com.galvofen.wsf.triples.dao.InternalChanges;
import com.galvofen.wsf.triples.dao.converters.ToInternal;
import com.galvofen.wsf.triples.dao.converters.UnsupportedContentException;
import com.galvofen.wsf.triples.v70.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.v70.values.ValueSupplier;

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
 * The suppliers, locale supplier and JdbcTemplate are injected through setters and must be set
 * before the methods that use them run.
 */
public final class ToInternalImpl implements ToInternal {

	private final Log logger = TriplestoreApiGlobalization.getLog(getClass());
	private static final Translations TLNS = TriplestoreApiGlobalization.getTranslations();

	private ValueSupplier _subjectSupplier;
	private ValueSupplier _predicateSupplier;
	private ValueSupplier _objectSupplier;
	private ValueSupplier _partitionSupplier;
	private LocaleSupplier _localeSupplier;
	private JdbcTemplate _jdbcTemplate;

	public InternalChanges toInternalChanges(TripleChanges tChanges, CUri partition) {
		// The lock is taken once here, before the partition and value lookups below; the helpers
		// these calls reach do not take it again.
		LockUtil.lockArtifactBlob(_jdbcTemplate);

		// A null partition gives a null partitionId on every bean built for this change set.
		Integer partitionId = nullSafePartitionId(partition);
		List<StatementBean> toAssert = createStatementBeans(tChanges.getInserts(), partitionId);
		List<StatementBean> toRetract = createStatementBeans(tChanges.getDeletes(), partitionId);
		// Script operations are appended to the same lists after the plain inserts and deletes, so
		// each list holds those first and the script operations after them.
		contributeScriptOperations(tChanges.getChangeScript(), toAssert, toRetract, partition);

		return InternalChanges.wrap(toAssert, toRetract, tChanges, partitionId);
	}

	public Set<StatementBean> createStatementBeans(WrappedModel content, CUri partition) {
		LockUtil.lockArtifactBlob(_jdbcTemplate);

		// Parsed before the loop, so an invalid default namespace fails with
		// UnsupportedContentException before any statement ids are looked up.
		final TypedLexicalValue namespaceToAssign = supportedUriTlv(content.getDefaultNamespace());
		final Map<CUri, Collection<TypedLexicalValue>> subjectsFound = genericizedHashMap();

		Integer partitionId = nullSafePartitionId(partition);
		final Set<StatementBean> asserted = genericizedHashSet();
		StatementCursor cursor = content.cursor();
		while (cursor.moveNext()) {
			if (null == cursor.getSubject()) {
				throw new UnsupportedContentException("A statement was found with null subject.");
			}
			CUri subjectUri = DaoUtils.toUri(cursor.getSubject());
			CUri predicateUri = DaoUtils.toUri(cursor.getPredicate());
			TypedLexicalValue objTlv = objectTypedLexicalForCursor(cursor);
			
         // Every subject gets an entry, even when it has no ontology triple, so that
         // injectNSTriples can later add the missing triple for it.
         Collection<TypedLexicalValue> nsValues = subjectsFound.get(subjectUri);
         if (nsValues == null) {
        	 nsValues = genericizedHashSet();
        	 subjectsFound.put(subjectUri, nsValues);
         }
         
         // ensure that a ontology:X value matches the xml:base at time of import
         if (BaseOntology.Properties.ONTOLOGY_CURI.equals(predicateUri)) {
        	 // Only objects of ontology-predicate statements are collected. Because the collection
        	 // is a set, repeated identical values count once.
        	 nsValues.add(objTlv);
         }
         asserted.add(createStatementBean(subjectUri, predicateUri, objTlv, partitionId));
		}

		injectNSTriples(asserted, subjectsFound, namespaceToAssign, partitionId);

		return asserted;
	}

	private void injectNSTriples(Set<StatementBean> asserted, Map<CUri, Collection<TypedLexicalValue>> subjectsFound,
			TypedLexicalValue namespaceToAssign, Integer partitionId) {

		// For example, if subject A has no ontology triple and subject B has one equal to the
		// default namespace, only A gets a new triple pointing at that namespace. A subject with a
		// mismatching or second value throws instead.
		for (CUri subject : subjectsFound.keySet()) {
			Collection<TypedLexicalValue> nsValues = subjectsFound.get(subject);
			checkOneNS(nsValues, namespaceToAssign);
			if (nsValues.size() == 0) {
				asserted.add(createStatementBean(subject, BaseOntology.Properties.ONTOLOGY_CURI, namespaceToAssign,
						partitionId));
			}
		}
	}

	private void checkOneNS(Collection<TypedLexicalValue> nsValues, TypedLexicalValue namespaceToAssign) {
		// Two or more distinct ontology values on one subject throw. A single value must equal the
		// default namespace or it throws. Zero values pass here and are filled in by the caller.
		if (nsValues.size() > 1) {
			StringBuffer buf = new StringBuffer();
			buf.append("Ontology [" + namespaceToAssign.getLexicalForm() + "] contains assertions from ");
			buf.append(nsValues.toString());
			throw new UnsupportedContentException(buf.toString());
		} else if (nsValues.size() == 1 && !(nsValues.iterator().next()).equals(namespaceToAssign)) {
			throw new UnsupportedContentException("A base:ontology triple was found - "
					+ nsValues.iterator().next()
					+ " which did not match xml:base - " + namespaceToAssign);
		}
	}

	private void contributeScriptOperations(ChangeScript source, List<StatementBean> toAssert,
			List<StatementBean> toRetract, CUri partition) {

		Integer partitionId = nullSafePartitionId(partition);
		// Assert operations contribute full arcs and retract operations contribute patterns. Any
		// null part of a pattern becomes a null id in its bean.
		for (Iterator iterator = source.getOperations().iterator(); iterator.hasNext();) {
			TripleOp op = (TripleOp) iterator.next();

			if (op instanceof TripleAssert) {
				TripleAssert assertOp = (TripleAssert) op;
				toAssert.add(createStatementBean(assertOp.getArc(), partitionId));
			} else if (op instanceof TripleRetract) {
				TripleRetract retractOp = (TripleRetract) op;
				toRetract.add(createStatementBean(retractOp.getArcPattern(), partitionId));
			} else {
				// Any other operation type aborts the conversion. Beans already appended stay in
				// the caller's lists, because those lists are modified in place.
				MLMessage mlMsg = TLNS.getMLMessage("api.daoconverter.triple-operation-unsupported");
				mlMsg.addArgument(op);
				throw new UnsupportedOperationException(mlMsg.toString());
			}

		}
	}

	private List<StatementBean> createStatementBeans(Collection<Arc> arcs, Integer partitionId) {
		List<StatementBean> beans = new ArrayList<StatementBean>();
		for (Arc arc : arcs) {
			beans.add(createStatementBean(arc, partitionId));
		}
		return beans;
	}

	private StatementBean createStatementBean(StatementPattern statementPattern, Integer partitionId) {
		ensureSupportedStatementPattern(statementPattern);
		return createStatementBean(statementPattern.getSubject(), statementPattern.getPredicate(),
				statementPattern.getObject(), partitionId);
	}

	private void ensureSupportedStatementPattern(StatementPattern statementPattern) {
		CUri patternNamespace = statementPattern.getNamespace();
		CUri patternSubject = statementPattern.getSubject();
		// A namespace is accepted only when the pattern also has a subject in that same namespace,
		// so it narrows nothing beyond the subject. Patterns pinned to a specific version are
		// refused outright.
		if (null != patternNamespace
				&& (null == patternSubject || !patternSubject.getNamespaceUri().equals(patternNamespace))) {
			String msg = TLNS.getMLMessage("api.daoconverter.statement-patterns-with-namespace-unsupported")
					.toString();
			throw new UnsupportedOperationException(msg);
		}
		if (null != statementPattern.getVersion()) {
			String msg = TLNS.getMLMessage("api.daoconverter.specific-version-statement-patterns-unsupported")
					.toString();
			throw new UnsupportedOperationException(msg);
		}
	}

	private StatementBean createStatementBean(Arc arc, Integer partitionId) {
		return createStatementBean(arc.getSubject(), arc.getPredicate(), arc.getObject(), partitionId);
	}

	private StatementBean createStatementBean(CUri subjUri, CUri predUri, TypedLexicalValue objTlv,
			Integer partitionId) {
		// Runs before any supplier lookup, so a URI from which no namespace can be derived throws
		// before any value is looked up.
		validateNamespaces(subjUri, predUri, objTlv);

		// Null parts, as in retract patterns, become null ids rather than causing a lookup.
		Integer subjectId = null == subjUri ? null : loadSubjectValue(subjUri).getId();
		Integer predicateId = null == predUri ? null : loadPredicateValue(predUri).getId();

		Integer objectId;
		Integer typeCode;
		if (null == objTlv) {
			objectId = null;
			typeCode = null;
		} else {
			ValueTypeProfile objProfile = ProfileRegistry.profileFor(objTlv.getType());
			if (logger.isDebugEnabled()) {
				MLMessage mlMsg = TLNS.getMLMessage("api.daoconverter.value-type-profile-for-typed-lexical");
				mlMsg.addArgument(objTlv.toString());
				mlMsg.addArgument(objProfile.toString());
				logger.debug(mlMsg);
			}

			ObjectBean objectValue = loadObjectValueInternal(objTlv, objProfile);
			objectId = objectValue.getId();
			// Language-tagged literals with no datatype take the locale id; all others take the
			// profile's type code. For example, an untyped "chat" tagged fr uses the locale id for
			// fr.
			typeCode = loadTypeCode(objTlv, objProfile);

			// fall back to the first locale code when no type code was found
			if (null == typeCode) {
				typeCode = ProfileRegistry.FIRST_LOCALE_CODE;
			}
		}

		return createStatementBean(subjectId, predicateId, objectId, typeCode, partitionId);
	}

	private void validateNamespaces(CUri subjUri, CUri predUri, TypedLexicalValue objTlv) {
		verifyValidNamespace(subjUri);
		verifyValidNamespace(predUri);

		// this only happens when the object is explicitly typed as anyURI
		if (null != objTlv && "http://www.w3.org/2001/XMLSchema#anyURI".equals(objTlv.getType())) {
			// The lexical form is parsed as a URI, and its namespace is checked the same way as
			// the subject and predicate.
			verifyValidNamespace(CUri.create(objTlv.getLexicalForm()));
		}
	}

	private void verifyValidNamespace(CUri uri) {
		try {
			if (null != uri) {
				// Only whether the namespace can be extracted matters here; the result is
				// discarded. A CouldNotConvertException is rewrapped with the offending URI in the
				// message.
				URIs.getNamespace(uri.asUri());
			}
		}
		catch (CouldNotConvertException cnce) {
			MLMessage mlMsg = TLNS.getMLMessage("api.daoconverter.invalid-uri-namespace");
			mlMsg.addArgument(uri);
			throw new RuntimeException(mlMsg.toString(), cnce);
		}
	}

	private StatementBean createStatementBean(Integer subjectId, Integer predicateId, Integer objectId,
			Integer objectTypeCode, Integer partitionId) {
		final StatementBean statement = new StatementBean();
		statement.setSubjectId(subjectId);
		statement.setPredicateId(predicateId);
		statement.setObjectId(objectId);
		statement.setObjectType(objectTypeCode);
		statement.setPartitionId(partitionId);
		return statement;
	}

	private TypedLexicalValue objectTypedLexicalForCursor(StatementCursor cursor) {
		final TypedLexicalValue tlv;
		// Resource objects become URI values, while literals are used as the cursor supplies them.
		if (null == cursor.getLiteral()) {
			tlv = TypedLexicalValue.forUri(DaoUtils.toUri(cursor.getUriRef()));
		} else {
			tlv = cursor.getLiteral();
		}
		return tlv;
	}

	private UriBean loadSubjectValue(CUri subjectUri) {
		return _subjectSupplier.uriValueFor(subjectUri);
	}

	private UriBean loadPredicateValue(CUri predicateUri) {
		return _predicateSupplier.uriValueFor(predicateUri);
	}

	public ObjectBean loadObjectValue(TypedLexicalValue objTlv, String xsdType) {
		LockUtil.lockArtifactBlob(_jdbcTemplate);

		ValueTypeProfile objProfile = ProfileRegistry.profileFor(xsdType);
		return loadObjectValueInternal(objTlv, objProfile);
	}

	public ObjectBean loadObjectValue(TypedLexicalValue objTlv, ValueTypeProfile objProfile) {
		LockUtil.lockArtifactBlob(_jdbcTemplate);
		return loadObjectValueInternal(objTlv, objProfile);
	}

	private ObjectBean loadObjectValueInternal(TypedLexicalValue objTlv, ValueTypeProfile objProfile) {
		return _objectSupplier.valueFor(objTlv, objProfile);
	}

	public UriBean loadPartitionValue(CUri partitionUri) {
		LockUtil.lockArtifactBlob(_jdbcTemplate);
		return loadPartitionValueInternal(partitionUri);
	}

	private UriBean loadPartitionValueInternal(CUri partitionUri) {
		return _partitionSupplier.uriValueFor(partitionUri);
	}

	/**
	 * Looks up the partition id without taking the lock, because the public callers have already
	 * locked.
	 */
	private Integer nullSafePartitionId(CUri partitionUri) {
		return null == partitionUri ? null : loadPartitionValueInternal(partitionUri).getId();
	}

	public void setObjectSupplier(ValueSupplier objectSupplier) {
		_objectSupplier = objectSupplier;
	}

	public void setPredicateSupplier(ValueSupplier predicateSupplier) {
		_predicateSupplier = predicateSupplier;
	}

	public void setSubjectSupplier(ValueSupplier subjectSupplier) {
		_subjectSupplier = subjectSupplier;
	}

	public void setPartitionSupplier(ValueSupplier supplier) {
		_partitionSupplier = supplier;
	}

	public void setLocaleSupplier(LocaleSupplier supplier) {
		_localeSupplier = supplier;
	}

	public void setJdbcTemplate(JdbcTemplate template) {
		_jdbcTemplate = template;
	}

	private static <K, V> Map<K, V> genericizedHashMap() {
		return new HashMap<K, V>();
	}

	private static <T> HashSet<T> genericizedHashSet() {
		return new HashSet<T>();
	}

	private static TypedLexicalValue supportedUriTlv(String ns) {
		try {
			// A string that fails URI syntax is reported as UnsupportedContentException, the same
			// type as the other content errors raised by createStatementBeans.
			return TypedLexicalValue.forUri(new URI(ns));
		} catch (URISyntaxException e) {
			throw new UnsupportedContentException(e);
		}
	}

	private Integer loadTypeCode(TypedLexicalValue tlv, ValueTypeProfile profile) {
		// The locale path applies only when there is no datatype and there is a language tag. A
		// typed literal that also has a language still uses the profile code.
		if (null == tlv.getType() && null != tlv.getLanguage()) {
			return _localeSupplier.getLocaleId(tlv.getLanguage());
		}
		return profile.getTypeCode();
	}

}
