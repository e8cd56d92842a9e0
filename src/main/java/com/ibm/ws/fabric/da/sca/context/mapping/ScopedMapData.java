/*
 * Holds the mapping directives for one operation, keyed by context key, and applies them to a
 * message to set context selection properties. MapData fills it with message-type, then port-type,
 * then operation directives and caches it per operation; updateContext then runs each directive's
 * find against the message and writes any value it finds into the context.
 */
package com.ibm.ws.fabric.da.sca.context.mapping;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScopedMapData {
    private final static Logger LOG = Logger.getLogger(ScopedMapData.class.getName());
    
    /**
     * Holds at most one directive per context key; as a HashMap, it lets updateContext visit
     * directives in no set order.
     */
    private final Map<String, MappingDirective> _contextKeyMap = new HashMap<String, MappingDirective>();
    
    public void addMappingDirective(MappingDirective directive) {
        // A directive with the same context key replaces the earlier one, so with MapData's fill
        // order an operation directive for key "k" wins over port-type and message-type directives
        // for "k".
        MappingDirective previous = _contextKeyMap.put(directive.getContextKey(), directive);
        if (LOG.isLoggable(Level.FINE)) {
            if (previous != null) {
                LOG.fine("Mapping directive [" + previous
                         + "] is being replaced by ["
                         + directive + "]");
            }
        }
    }

    /**
     * Called to update the context properties with values retrieved from the document
     * for each of the configured mapping directives
     * 
     * @param dobj
     * @param context
     * @return the updated context
     */
    public Context updateContext(DataObject dobj, Context context) {
        for (Map.Entry<String, MappingDirective> entry : _contextKeyMap.entrySet()) {
            String contextKey = entry.getKey();
            MappingDirective md = entry.getValue();
            String newValue;
            try {
                // A NonLeafObjectException is logged as a warning and only this key is skipped;
                // the other directives still run and its context property is left as it was.
                newValue = md.find(dobj);
            } catch (NonLeafObjectException e) {
                LOG.warning(e.getMessage());
                continue;
            }
            if (LOG.isLoggable(Level.FINER)) {
                LOG.finer("Directive to be added: " + md + ", value = " + newValue);
            }
            if (newValue == null) {
                // Nothing has been found. This is _not_ an error; its possible that no
                // such object exists in the document.
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("No value found for mapping directive " + md);
                }
            } else {
                // An existing property is always overwritten; the log only records whether the new
                // value matched it (info) or changed it (warning).
                TypedValue selectionProperty = context.getSelectionProperty(contextKey);
                if (selectionProperty != null) {
                    String originalValue = selectionProperty.getValue();
                    if (newValue != null) {
                        if (newValue.equals(originalValue)) {
                            LOG.info(DaScaMessages.getString("CONTEXT_VALUE_DUPLICATION", originalValue, contextKey));
                        } else {
                            LOG.warning(DaScaMessages.getString("CONTEXT_VALUE_CHANGE", originalValue, contextKey, newValue));
                        }
                    }
                }
                context.setSelectionProperty(contextKey, new TypedValue(newValue));
            }
        }
        // The same Context object that was passed in, changed in place.
        return context;
    }
}
