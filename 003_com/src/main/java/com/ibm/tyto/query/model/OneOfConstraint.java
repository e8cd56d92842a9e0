package com.ibm.tyto.query.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Restricts a node to one of a list of typed values.
 */
public class OneOfConstraint {

    private final List<String[]> _values = new ArrayList<String[]>();

    public void addValue(String xsdType, String lexicalForm) {
        _values.add(new String[] {xsdType, lexicalForm});
    }
}
