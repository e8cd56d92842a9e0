package com.ibm.tyto.query.parser;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.ibm.tyto.query.model.LikeConstraint;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.QueryNode;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads query texts in the RDQL style into {@link TripleQuery}s:
 * <pre>
 *   select ?user where (?user &lt;rdf:type&gt; &lt;gov:UserAccount&gt;), (?user &lt;gov:userId&gt; ?name),
 *       (?name &lt;wsf:ilike&gt; ?_0) using gov for &lt;http://.../governance#&gt;
 * </pre>
 * Keywords are read in any case; triples and selected variables may be separated by commas.
 * A term is a variable <code>?x</code>, a URI <code>&lt;...&gt;</code> (absolute, or
 * <code>prefix:local</code> with the prefixes rdf, rdfs, owl, xsd, wsf and those of
 * <code>using p for &lt;ns&gt;</code>), or a literal <code>"text"</code>, <code>"text"@lang</code>
 * or <code>"text"^^&lt;type&gt;</code>. The variable <code>?_N</code> is the parameter bound by
 * the N-th {@link QueryParameter}. Two pseudo-predicates: <code>(?x &lt;wsf:ilike&gt; p)</code>
 * matches the values of ?x to the pattern p (SQL LIKE, any case);
 * <code>(?x &lt;wsf:classInstanceOf&gt; C)</code> matches the instances of C and of its
 * subclasses (see {@link ClassInstanceOfTransform}).
 */
public final class QueryTextParser {

    /** The namespace of the pseudo-predicates, which no statement holds. */
    public static final String WSF_NS = "http://com.ibm.tyto.query/wsf#";
    public static final String ILIKE = WSF_NS + "ilike";
    public static final String CLASS_INSTANCE_OF = WSF_NS + "classInstanceOf";

    private static final String PARAMETER = "?_";

    private static final Map<String, String> BUILT_IN_PREFIXES = new HashMap<String, String>();

    static {
        BUILT_IN_PREFIXES.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        BUILT_IN_PREFIXES.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
        BUILT_IN_PREFIXES.put("owl", "http://www.w3.org/2002/07/owl#");
        BUILT_IN_PREFIXES.put("xsd", "http://www.w3.org/2001/XMLSchema#");
        BUILT_IN_PREFIXES.put("wsf", WSF_NS);
    }

    private final String _text;
    private final List<QueryParameter> _parameters;
    private final Map<String, String> _prefixes = new HashMap<String, String>(BUILT_IN_PREFIXES);
    private int _pos;

    private QueryTextParser(String text, List<QueryParameter> parameters) {
        _text = text;
        _parameters = parameters;
    }

    /**
     * @param parameters the values of <code>?_0</code>, <code>?_1</code>, ... in order
     * @throws QuerySyntaxException if the text does not parse, or names an unknown prefix
     * @throws IllegalArgumentException if a parameter that the text uses is not bound
     */
    public static TripleQuery parse(String text, List<QueryParameter> parameters) {
        return new QueryTextParser(text, parameters).query();
    }

    /**
     * Parses a query text and runs it on a store.
     *
     * @param version the version to query, -1 for the current one
     * @return the rows, one column per selected variable
     */
    public static TripleResultSet run(TripleStore store, long version, String text,
            List<QueryParameter> parameters) {
        TripleQuery query = parse(text, parameters);
        query.setVersion(version);
        return store.resultsForQuery(query);
    }

    private TripleQuery query() {
        keyword("select");
        List<Term> selected = new ArrayList<Term>();
        do {
            if (peek() != '?') {
                throw error("expected a variable or 'WHERE'", _pos);
            }
            selected.add(term());
            comma();
        } while (!isKeyword("where"));
        keyword("where");
        List<Term[]> triples = new ArrayList<Term[]>();
        do {
            expect('(');
            triples.add(new Term[] {term(), term(), term()});
            expect(')');
            comma();
        } while (peek() == '(');
        if (isKeyword("using")) {
            keyword("using");
            do {
                int at = skipSpace();
                String prefix = word();
                if (prefix.length() == 0) {
                    throw error("expected a prefix", at);
                }
                keyword("for");
                Term ns = term();
                if (Term.URI != ns.kind) {
                    throw error("expected <namespace>", ns.position);
                }
                _prefixes.put(prefix, ns.text);
            } while (comma());
        }
        if (skipSpace() < _text.length()) {
            throw error("unexpected text", _pos);
        }
        return build(selected, triples);
    }

    private TripleQuery build(List<Term> selected, List<Term[]> triples) {
        TripleQuery query = new TripleQuery();
        Map<String, String> likes = new HashMap<String, String>();
        Map<String, Integer> likePositions = new HashMap<String, Integer>();
        for (Term[] t : triples) {
            if (Term.URI == t[1].kind && ILIKE.equals(uri(t[1]))) {
                if (Term.VAR != t[0].kind || isParameter(t[0])) {
                    throw error("wsf:ilike needs a variable as subject", t[0].position);
                }
                TypedLexicalValue pattern = value(t[2]);
                if (Term.VAR == t[2].kind && !isParameter(t[2])) {
                    throw error("wsf:ilike needs a pattern as object", t[2].position);
                }
                if (null != pattern) {
                    likes.put(t[0].text, pattern.getLexicalForm());
                    likePositions.put(t[0].text, Integer.valueOf(t[0].position));
                }
                continue;
            }
            QueryArc arc = query.arc(symbol(t[0]), symbol(t[1]), symbol(t[2]));
            exact(arc.getSubject(), t[0]);
            exact(arc.getPredicate(), t[1]);
            exact(arc.getObject(), t[2]);
        }
        for (Map.Entry<String, String> like : likes.entrySet()) {
            QueryNode node = find(query, like.getKey());
            if (null == node) {
                throw error(like.getKey() + " of wsf:ilike is in no other triple",
                    likePositions.get(like.getKey()).intValue());
            }
            node.setConstraint(new LikeConstraint(like.getValue()));
        }
        for (Term var : selected) {
            if (null == find(query, var.text)) {
                throw error(var.text + " is selected but in no triple", var.position);
            }
            query.addResult(var.text);
        }
        return query;
    }

    private static QueryNode find(TripleQuery query, String symbol) {
        for (QueryArc arc : query.getArcs()) {
            for (QueryNode node : new QueryNode[] {arc.getSubject(), arc.getPredicate(),
                    arc.getObject()}) {
                if (symbol.equals(node.getSymbol())) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Variables are named by their text; fixed values join nothing.
     */
    private String symbol(Term t) {
        return Term.VAR == t.kind ? t.text : null;
    }

    private void exact(QueryNode node, Term t) {
        TypedLexicalValue value = value(t);
        if (null != value) {
            node.setExact(value);
        }
    }

    /**
     * @return the value of a URI, a literal or a bound parameter; null for a free variable.
     */
    private TypedLexicalValue value(Term t) {
        if (Term.URI == t.kind) {
            return TypedLexicalValue.createTyped(TypedLexicalValue.XSD_ANY_URI, uri(t));
        } else if (Term.LITERAL == t.kind) {
            return TypedLexicalValue.create(null == t.datatype ? null : uri(t.datatype), t.text,
                t.language);
        } else if (isParameter(t)) {
            int index = Integer.parseInt(t.text.substring(PARAMETER.length()));
            if (null == _parameters || index >= _parameters.size()) {
                throw new IllegalArgumentException("The parameter " + t.text
                    + " is not bound in: " + _text);
            }
            return _parameters.get(index).getValue();
        }
        return null;
    }

    private static boolean isParameter(Term t) {
        return Term.VAR == t.kind && t.text.matches("\\?_\\d+");
    }

    private String uri(Term t) {
        String text = t.text;
        int colon = text.indexOf(':');
        if (colon > 0 && _prefixes.containsKey(text.substring(0, colon))) {
            return _prefixes.get(text.substring(0, colon)) + text.substring(colon + 1);
        }
        if (text.contains("://") || text.startsWith("urn:")) {
            return text;
        }
        throw error("unknown prefix in <" + text + ">", t.position);
    }

    private Term term() {
        int at = skipSpace();
        char c = peek();
        if ('?' == c) {
            _pos++;
            String name = word();
            if (name.length() == 0) {
                throw error("expected a variable name", at);
            }
            return new Term(Term.VAR, "?" + name, at);
        } else if ('<' == c) {
            int end = _text.indexOf('>', _pos);
            if (end < 0) {
                throw error("unclosed <", at);
            }
            String text = _text.substring(_pos + 1, end).trim();
            _pos = end + 1;
            return new Term(Term.URI, text, at);
        } else if ('"' == c) {
            Term literal = new Term(Term.LITERAL, quoted(), at);
            if (_text.startsWith("^^", _pos)) {
                _pos += 2;
                literal.datatype = term();
                if (Term.URI != literal.datatype.kind) {
                    throw error("expected <datatype>", literal.datatype.position);
                }
            } else if ('@' == peek()) {
                _pos++;
                literal.language = word();
            }
            return literal;
        }
        throw error(0 == c ? "unexpected end" : "unexpected '" + c + "'", at);
    }

    private String quoted() {
        StringBuffer buf = new StringBuffer();
        int at = _pos++;
        while (_pos < _text.length()) {
            char c = _text.charAt(_pos++);
            if ('"' == c) {
                return buf.toString();
            }
            if ('\\' == c && _pos < _text.length()) {
                c = _text.charAt(_pos++);
            }
            buf.append(c);
        }
        throw error("unclosed \"", at);
    }

    private String word() {
        int start = _pos;
        while (_pos < _text.length() && (Character.isLetterOrDigit(_text.charAt(_pos))
                || "_-.".indexOf(_text.charAt(_pos)) >= 0)) {
            _pos++;
        }
        return _text.substring(start, _pos);
    }

    private boolean isKeyword(String keyword) {
        int at = skipSpace();
        boolean match = _text.regionMatches(true, at, keyword, 0, keyword.length());
        int end = at + keyword.length();
        return match && (end >= _text.length() || !Character.isLetterOrDigit(_text.charAt(end)));
    }

    private void keyword(String keyword) {
        if (!isKeyword(keyword)) {
            throw error("expected '" + keyword.toUpperCase(Locale.ENGLISH) + "'", _pos);
        }
        _pos += keyword.length();
    }

    private void expect(char c) {
        int at = skipSpace();
        if (peek() != c) {
            throw error("expected '" + c + "'", at);
        }
        _pos++;
    }

    /**
     * Skips an optional comma.
     *
     * @return true if there was one.
     */
    private boolean comma() {
        skipSpace();
        if (peek() == ',') {
            _pos++;
            return true;
        }
        return false;
    }

    private char peek() {
        skipSpace();
        return _pos < _text.length() ? _text.charAt(_pos) : 0;
    }

    private int skipSpace() {
        while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos))) {
            _pos++;
        }
        return _pos;
    }

    private QuerySyntaxException error(String problem, int at) {
        return new QuerySyntaxException(problem, at + 1, _text);
    }

    /**
     * A variable, URI or literal, with the place it starts at.
     */
    private static final class Term {

        static final int VAR = 0;
        static final int URI = 1;
        static final int LITERAL = 2;

        final int kind;
        final String text;
        final int position;
        Term datatype;
        String language;

        Term(int kind, String text, int position) {
            this.kind = kind;
            this.text = text;
            this.position = position;
        }
    }
}
