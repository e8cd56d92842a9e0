/*
 * Describes a filter over stored statements by version, subject namespace, subject URIs and
 * predicate URIs; any criterion left null places no restriction. The static factories build
 * instances through a private constructor that checks that the subject namespace carries no
 * fragment. The public no-arg constructor and the match methods skip that check. The match methods
 * append to lazily created ArrayLists and return the same instance, so calls can be chained, and
 * the collection getters hand back those same lists.
 */
package com.galvofen.wsf.triples.dao;

import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.triples.g11n.TriplestoreApiGlobalization;
import com.galvofen.wsf.support.uri.CUri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * define search constraints pertaining to statements.  any nulls simply are not used in prohibiting
 * what's being selected 
 * 
 */
public final class ListStatementPattern {
    /**
     * Supplies the localized message used when the namespace check fails.
     */
    private static final Translations TLNS = TriplestoreApiGlobalization.getTranslations();
    
    /**
     * Null means any version.
     */
    private Integer _version;

    /**
     * Stored as a list like the other criteria, but only its first entry is ever read, through
     * getSubjectNs.
     */
    private List<CUri> _subjectNs;
    private List<CUri> _subjectUris;
    private List<CUri> _predicateUris;

    /**
     * Each non-null argument becomes a one-element list and each null one stays null; predicates
     * are left unconstrained.
     */
    public static ListStatementPattern create(final Integer version, final CUri subjectNs, final CUri subjectUri) {
        return new ListStatementPattern(
            version,
            wrapNonNull(subjectNs),
            wrapNonNull(subjectUri),
            null);
    }
    
    /**
     * Copies each collection into a new ArrayList, so later matchSubject or matchPredicate calls
     * can add to it without changing the caller's collection. A null or empty collection becomes
     * null, meaning no restriction.
     */
    public static ListStatementPattern create(
            final Integer version,
            final Collection<CUri> subjectNs,
            final Collection<CUri> subjectUris,
            final Collection<CUri> predicateUris) {
        return new ListStatementPattern(
            version,
            copyNonNull(subjectNs),
            copyNonNull(subjectUris),
            copyNonNull(predicateUris));
    }

    public static ListStatementPattern forSubject(final Integer version, final CUri subject) {
        return create(version, null, subject);
    }
    
    public static ListStatementPattern forNamespace(final Integer version, final CUri namespace) {
        return create(version, namespace, null);
    }

    public static ListStatementPattern forVersion(final Integer v) {
        return create(v, null, null);
    }

    public ListStatementPattern() {
    }

    private ListStatementPattern(
            final Integer version,
            final List<CUri> namespaces,
            final List<CUri> subjectUris,
            final List<CUri> predicateUris) {
        _version = version;
        _subjectNs = namespaces;
        _subjectUris = subjectUris;
        _predicateUris = predicateUris;
        
        // Runs only for instances built by the factories.
        ensureValid();
    }

    public CUri getSubjectNs() {
        return getFirstOrNull(_subjectNs);
    }

    public CUri getSubjectUri() {
        // Returns only the first of possibly several subject URIs; getSubjectUris returns all of
        // them.
        return getFirstOrNull(_subjectUris);
    }

    public Collection<CUri> getSubjectUris() {
        // Returns the internal list or null, so changes made through it affect this pattern.
        return _subjectUris;
    }

    public ListStatementPattern matchSubject(final CUri subj) {
        // The list is created on first use, so a pattern with no subject criterion keeps a null
        // list.
        if (_subjectUris == null) {
            _subjectUris = new ArrayList<CUri>();
        }
        _subjectUris.add(subj);
        return this;
    }

    public Collection<CUri> getPredicateUris() {
        return _predicateUris;
    }

    public ListStatementPattern matchPredicate(final CUri subj) {
        if (_predicateUris == null) {
            _predicateUris = new ArrayList<CUri>();
        }
        _predicateUris.add(subj);
        return this;
    }

    public Integer getVersion() {
        return _version;
    }

    public ListStatementPattern matchVersion(final Integer v) {
        // Replaces rather than adds: a pattern holds at most one version.
        _version = v;
        return this;
    }

    private void ensureValid() {
        // a subject namespace must not carry a fragment (local part)
        if (!empty(getSubjectNs()) && !empty(getSubjectNs().getFragment())) {
            final MLMessage mlMsg = TLNS.getMLMessage("api.dao.pattern-creation-error-with-namespace");
            mlMsg.addArgument(getSubjectNs());
            throw new IllegalStateException(mlMsg.toString());
        }
    }
    
    private static boolean empty(final Object object) {
        // Only null or the empty String count as empty; any other object, including any non-String
        // one, is non-empty.
        return null == object || "".equals(object);
    }
    
    /**
     * returns a copy of the provided collection that is backed by an ArrayList because 
     * the ListStatementPattern methods do some "add" operations that would fail if the
     * impl is not supported.  returns null for a null or empty collection.
     */
    private static <T> List<T> copyNonNull(final Collection<T> collection) {
        if (null == collection || collection.isEmpty()) {
            return null;
        }
        return new ArrayList<T>(collection);
    }
    
    private static <T> List<T> wrapNonNull(final T instance) {
        if (null == instance) {
            return null;
        }
        List<T> list = new ArrayList<T>(1);
        list.add(instance);
        return list;    
    }
    
    private static <T> T getFirstOrNull(final List<T> list) {
        // A null or empty list reads as no value.
        if (null == list || list.isEmpty()) {
            return null;
        }
        
        return list.get(0);
    }
}
