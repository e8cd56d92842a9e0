package com.ibm.tyto.query.result;

import com.galvofen.support.rdf.RdfToJavaMapper;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.ws.fabric.triples.mappers.StorageRdfToJava;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a {@link com.ibm.tyto.query.model.TripleQuery}, one column per result symbol;
 * columns count from 1. A cursor starts before the first row.
 */
public class TripleResultSet {

    private final List<TypedLexicalValue[]> _rows;
    private int _cursor = -1;

    public TripleResultSet(List<TypedLexicalValue[]> rows) {
        _rows = rows;
    }

    public int size() {
        return _rows.size();
    }

    /**
     * Moves to the next row.
     *
     * @return false when there is none.
     */
    public boolean next() {
        if (_cursor < _rows.size()) {
            _cursor++;
        }
        return _cursor < _rows.size();
    }

    /**
     * @return the value of a column of the current row as the given type:
     *     {@link TypedLexicalValue}; String (the lexical form); {@link CUri} or {@link URI};
     *     Object (URIs as their text, literals as their canonical Java value); or a Java type
     *     that the stored literal converts to.
     */
    public <T> T getAs(int column, Class<T> type) {
        if (_cursor < 0 || _cursor >= _rows.size()) {
            throw new IllegalStateException("No current row; call next() first.");
        }
        return convert(_rows.get(_cursor)[column - 1], type);
    }

    /**
     * @return a column over all rows, converted as by {@link #getAs(int, Class)}.
     */
    public <T> List<T> listAs(int column, Class<T> type) {
        List<T> values = new ArrayList<T>(_rows.size());
        for (TypedLexicalValue[] row : _rows) {
            values.add(convert(row[column - 1], type));
        }
        return values;
    }

    /**
     * @return the lexical forms of a column over all rows.
     */
    public Set<String> lexicalSet(int column) {
        Set<String> values = new LinkedHashSet<String>();
        for (TypedLexicalValue[] row : _rows) {
            values.add(row[column - 1].getLexicalForm());
        }
        return values;
    }

    private static <T> T convert(TypedLexicalValue value, Class<T> type) {
        Object converted;
        if (TypedLexicalValue.class == type) {
            converted = value;
        } else if (CUri.class == type) {
            converted = CUri.create(value.getLexicalForm());
        } else if (URI.class == type) {
            converted = URI.create(value.getLexicalForm());
        } else if (Object.class == type) {
            converted = TypedLexicalValue.XSD_ANY_URI.equals(value.getType())
                ? value.getLexicalForm() : RdfToJavaMapper.getInstance().convertToCanonical(value);
        } else {
            converted = StorageRdfToJava.getInstance().convert(value, type);
        }
        return type.cast(converted);
    }

    public String toString() {
        return size() + " rows";
    }
}
