package com.ibm.tyto.query.model;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Restricts a node to one of a list of typed values; an empty list matches nothing.
 */
public class OneOfConstraint implements NodeConstraint {

    private final List<TypedLexicalValue> _values = new ArrayList<TypedLexicalValue>();

    public OneOfConstraint() {
    }

    /**
     * @param xsdType the type of every value
     */
    public OneOfConstraint(String xsdType, String... lexicalForms) {
        for (String lexical : lexicalForms) {
            addValue(xsdType, lexical);
        }
    }

    public void addValue(String xsdType, String lexicalForm) {
        _values.add(TypedLexicalValue.createTyped(xsdType, lexicalForm));
    }

    public List<TypedLexicalValue> getValues() {
        return Collections.unmodifiableList(_values);
    }

    public String toString() {
        return "one of " + _values;
    }
}
