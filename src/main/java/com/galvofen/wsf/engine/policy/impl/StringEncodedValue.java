package com.galvofen.wsf.engine.policy.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;

/**
 * A value encoded as a single string.<br>
 * 
 * A StringEncodedValue cannot contain whitespace.<br>
 *  
 */
public class StringEncodedValue {

    private final String _value;

	private static final Translations TLNS = CoreGlobalization.getTranslations();

    /**
     * Creates a string-encoded value that it will contain the given string.<br>
     * <b>NOTE: Whitespace characters and empty strings are not allowed, causing an IllegalArgumentException.</b><br>
     * 
     * @param value		The string to use as value
     * 
     */
    public StringEncodedValue (final String value) {
    	// The whole value must be one or more non-whitespace characters, so for example "a b"
    	// throws IllegalArgumentException.
    	if (!value.matches("[\\S]+")) {
    		final String msg = TLNS.getMLMessage("core.policy.no-whitespace-in-value").toString();
			throw new IllegalArgumentException(msg);
    	}
    	this._value = value;
    }
    

    @Override
    public boolean equals(final Object obj) {
        // Equal only to another StringEncodedValue with the same string, consistent with hashCode,
        // which hashes that string.
        return (((obj instanceof StringEncodedValue) && (equals((StringEncodedValue)obj))));
    }

    @Override
    public int hashCode () {
        return _value.hashCode();
    }

    @Override
    public String toString() {
    	return String.valueOf(_value);
    }

    
    private boolean equals(final StringEncodedValue other) {
    	final String ov = other._value;
    	return (ov==null) 
            ? (this._value==null) 
            : ov.equals(this._value);
    }
    
    /**
     * Orders by the string's natural order; an argument that is not a StringEncodedValue throws
     * ClassCastException.
     */
    public int compareTo(final Object o)
    {
        final StringEncodedValue other = (StringEncodedValue)o;
        return this._value.compareTo(other._value);
    }    
}
