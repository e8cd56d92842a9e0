package com.ibm.ws.fabric.da.sca.context.mapping;

import commonj.sdo.DataObject;

/**
 * One line of a mapping file: the context key whose value a finder takes from a message.
 */
public class MappingDirective {

    private final String _contextKey;
    private final Finder _finder;

    public MappingDirective(String contextKey, Finder finder) {
        _contextKey = contextKey;
        _finder = finder;
    }

    public String getContextKey() {
        return _contextKey;
    }

    /**
     * @return the value the finder takes from the message, or null when the message has none
     * @throws NonLeafObjectException when the finder leads to a data object, not a value
     */
    public String find(DataObject message) throws NonLeafObjectException {
        return _finder.find(message);
    }

    @Override
    public String toString() {
        return _contextKey + " <- " + _finder;
    }
}
