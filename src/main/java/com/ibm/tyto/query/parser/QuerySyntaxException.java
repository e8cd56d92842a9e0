package com.ibm.tyto.query.parser;

/**
 * A query text that does not parse: its message names the place and what was expected there.
 */
public class QuerySyntaxException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    private final int _position;

    /**
     * @param position the character, counted from 1, where the error lies
     */
    public QuerySyntaxException(String problem, int position, String query) {
        super("Query syntax error at character " + position + ": " + problem + " in: " + query);
        _position = position;
    }

    public int getPosition() {
        return _position;
    }
}
