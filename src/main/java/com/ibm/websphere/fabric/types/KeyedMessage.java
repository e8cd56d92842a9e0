package com.ibm.websphere.fabric.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message held as its key and arguments, to be written in a reader's locale later.
 */
public class KeyedMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _key;
    private final List<Object> _args = new ArrayList<Object>();

    public KeyedMessage(String key) {
        _key = key;
    }

    public KeyedMessage(String key, Object[] args) {
        _key = key;
        if (args != null) {
            _args.addAll(Arrays.asList(args));
        }
    }

    public KeyedMessage addArgument(Object arg) {
        _args.add(arg);
        return this;
    }

    public String getKey() {
        return _key;
    }

    /**
     * @return the arguments, in order
     */
    public List<Object> getArgs() {
        return _args;
    }

    @Override
    public String toString() {
        return _key + _args;
    }
}
