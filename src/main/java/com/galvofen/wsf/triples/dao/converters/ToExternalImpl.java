/*
 * Converts stored statement rows, which carry subject and predicate URIs, the object's lexical
 * text and a type code, into Arc and Statement objects. Every row goes through toValue, which
 * splits on the type code. Codes from the 7.0 first locale code up become plain literals, with a
 * language from the locale supplier. Lower codes are looked up in the 6.2 ProfileRegistry as typed
 * values. The locale supplier must be set before a row with a code above that boundary is
 * converted.
 */
package com.galvofen.wsf.triples.dao.converters;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.Statement;
import com.galvofen.support.rdf.JavaToRdfMapper;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.StatementBean;
import com.galvofen.wsf.triples.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.ibm.tyto.locale.LocaleSupplier;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds arcs from statement rows read with their value texts. Type codes from
 * {@link com.galvofen.wsf.triples.v70.beans.metadata.ProfileRegistry#FIRST_LOCALE_CODE} up are
 * plain literals of the 7.0 store, whose language the locale supplier knows.
 */
public class ToExternalImpl implements ToExternal {

    private static final JavaToRdfMapper J2R = JavaToRdfMapper.getInstance();
    private static final int FIRST_LOCALE_CODE =
        com.galvofen.wsf.triples.v70.beans.metadata.ProfileRegistry.FIRST_LOCALE_CODE.intValue();

    private LocaleSupplier _localeSupplier;

    public Arc toArc(StatementBean s) {
        return Arc.create(CUri.create(s.getSubjectUri()), CUri.create(s.getPredicateUri()),
            toValue(s));
    }

    public List<Arc> toArcs(List<StatementBean> statements) {
        List<Arc> arcs = new ArrayList<Arc>(statements.size());
        for (StatementBean s : statements) {
            arcs.add(toArc(s));
        }
        return arcs;
    }

    public List<Statement> toStatements(List<StatementBean> statements) {
        List<Statement> result = new ArrayList<Statement>(statements.size());
        for (StatementBean s : statements) {
            // FOR_EVER marks a statement that is still asserted, so it gets a null end version
            // instead of a number.
            Long to = StatementBean.FOR_EVER.equals(s.getVersionTo())
                ? null : Long.valueOf(s.getVersionTo().longValue());
            result.add(new Statement(CUri.create(s.getSubjectUri()),
                CUri.create(s.getPredicateUri()), toValue(s), s.getVersionFrom().longValue(), to));
        }
        return result;
    }

    /**
     * No stored row is involved; J2R turns the Java object into the arc's value.
     */
    public Arc makeArc(CUri subject, CUri predicate, Object javaObj) {
        return Arc.create(subject, predicate, J2R.convert(javaObj));
    }

    private TypedLexicalValue toValue(StatementBean s) {
        int code = s.getObjectType().intValue();
        if (code >= FIRST_LOCALE_CODE) {
            // Only codes above the boundary ask the supplier; the boundary code itself means a
            // plain literal with no language.
            String language = code == FIRST_LOCALE_CODE
                ? null : _localeSupplier.getLanguage(s.getObjectType());
            return TypedLexicalValue.createPlain(s.getObjectLexical(), language);
        }
        // Codes below the boundary must be 6.2 codes, 1 up to the registry's length; 0 or any
        // unused code ends in the exception below.
        ValueTypeProfile profile = ProfileRegistry.profileForCode(s.getObjectType());
        if (null == profile) {
            throw new UnsupportedContentException("Unknown type code " + code);
        }
        return TypedLexicalValue.createTyped(profile.getXsdType(), s.getObjectLexical());
    }

    public void setLocaleSupplier(LocaleSupplier localeSupplier) {
        _localeSupplier = localeSupplier;
    }
}
