package com.ibm.ws.fabric.modelstore.session;

import com.galvofen.support.rdf.RdfToJavaMapper;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.ibm.ws.fabric.support.g11n.MLString;
import com.ibm.ws.fabric.support.g11n.util.LocaleUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The values of one property of a stored thing, as the store holds them.
 */
public class StoredSet {

    private final List<TypedLexicalValue> _values;

    public StoredSet(Collection<TypedLexicalValue> values) {
        _values = new ArrayList<TypedLexicalValue>(values);
    }

    public int size() {
        return _values.size();
    }

    public List<TypedLexicalValue> getValues() {
        return Collections.unmodifiableList(_values);
    }

    /**
     * @return the plain literals (texts with or without a language) as one text in several
     *         languages, or null when the set holds none.
     */
    public MLString asMLString() {
        MLString texts = null;
        for (TypedLexicalValue v : _values) {
            if (null == v.getType()) {
                if (null == texts) {
                    texts = new MLString();
                }
                String lang = v.getLanguage();
                texts.put(null == lang || lang.length() == 0 ? LocaleUtils.rootLocale()
                    : LocaleUtils.localeForLanguageTag(lang), v.getLexicalForm());
            }
        }
        return texts;
    }

    /**
     * @return the first value as Java: a URI for a reference, else the value its datatype stands
     *         for (an XsdPlain for a plain literal); null when the set is empty.
     */
    public Object getOneAsJava() {
        if (_values.isEmpty()) {
            return null;
        }
        TypedLexicalValue v = _values.get(0);
        if (TypedLexicalValue.XSD_ANY_URI.equals(v.getType())) {
            return URI.create(v.getLexicalForm());
        }
        return RdfToJavaMapper.getInstance().convertToCanonical(v);
    }

    @Override
    public String toString() {
        return _values.toString();
    }
}
