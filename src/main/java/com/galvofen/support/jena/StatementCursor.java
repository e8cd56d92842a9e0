package com.galvofen.support.jena;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.util.Iterator;
import java.util.List;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Statement;

/**
 * Walks the statements of a {@link WrappedModel}. Nodes are given as URIs; a blank node gives
 * null. Literals without datatype or language come as plain literals; as RDF 1.1 gives them the
 * type <code>xsd:string</code>, that type is read as plain too.
 */
public final class StatementCursor {

    private final Iterator<Statement> _statements;
    private Statement _current;

    StatementCursor(List<Statement> statements) {
        _statements = statements.iterator();
    }

    public boolean moveNext() {
        _current = _statements.hasNext() ? _statements.next() : null;
        return null != _current;
    }

    public String getSubject() {
        return _current.getSubject().getURI();
    }

    public String getPredicate() {
        return _current.getPredicate().getURI();
    }

    /**
     * @return the object's URI, or null when it is a literal or a blank node.
     */
    public String getUriRef() {
        RDFNode o = _current.getObject();
        return o.isURIResource() ? o.asResource().getURI() : null;
    }

    /**
     * @return the object as a value, or null when it is not a literal.
     */
    public TypedLexicalValue getLiteral() {
        RDFNode o = _current.getObject();
        if (!o.isLiteral()) {
            return null;
        }
        Literal l = o.asLiteral();
        if (null != l.getLanguage() && l.getLanguage().length() > 0) {
            return TypedLexicalValue.createPlain(l.getLexicalForm(), l.getLanguage());
        }
        if (null == l.getDatatypeURI() || XSDDatatype.XSDstring.getURI().equals(l.getDatatypeURI())) {
            return TypedLexicalValue.createPlain(l.getLexicalForm(), null);
        }
        return TypedLexicalValue.createTyped(l.getDatatypeURI(), l.getLexicalForm());
    }
}
