/*
 * Adapts an engine ContextImpl to the plug-in Context interface by passing each call to the
 * wrapped context, whose own properties serve as the selection properties.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.galvofen.wsf.engine.context.impl.ContextImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * An engine context as plug-ins see it: its properties are the selection properties.
 */
class DaContextWrapper implements Context {

    /**
     * This holds a reference, not a copy, so setSelectionProperty changes the engine context
     * itself.
     */
    private final ContextImpl _context;

    DaContextWrapper(ContextImpl context) {
        _context = context;
    }

    public Collection<String> getSelectionPropertyNames() {
        Collection<String> names = new ArrayList<String>();
        // The names are copied into a new list, so the caller can change the result without
        // touching the engine's name set.
        for (Iterator i = _context.getPropertyNameSet().iterator(); i.hasNext();) {
            names.add((String) i.next());
        }
        return names;
    }

    public TypedValue getSelectionProperty(String name) {
        return TypedValue.promote(_context.getObjectAsTypedValue(name));
    }

    public void setSelectionProperty(String name, TypedValue value) {
        _context.setObjectProperty(name, value);
    }

    @Override
    public String toString() {
        return String.valueOf(_context);
    }
}
