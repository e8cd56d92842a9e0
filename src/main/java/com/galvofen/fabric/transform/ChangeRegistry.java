package com.galvofen.fabric.transform;

import com.galvofen.wsf.changelist.schema.ChangeType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Aggregation of changes by containing top-level object. 
 *
 */
public final class ChangeRegistry {
    /**
     * Maps a top-level instance URI string to its TopLevelChange.
     */
    private final Map _uriToChange;
    
    public ChangeRegistry() {
        _uriToChange = new HashMap();
    }

    /**
     * Retrieve the top-level change for an instance URI, creating and
     * registering it if it does not exist yet.
     * @param instUri top-level instance URI
     * @return the registered top-level change
     */
    public TopLevelChange registerTopLevelChange(ChangeType.Enum type, String typeUri, String instUri) {
        // The first registration wins. Later calls for the same instance URI ignore their type and
        // typeUri arguments.
        TopLevelChange existing = (TopLevelChange) _uriToChange.get(instUri);
        if (null == existing) {
            existing = new TopLevelChange(type, typeUri, instUri);
            _uriToChange.put(instUri, existing);
        }
        
        return existing;
    }
    
    /**
     * This is a live view of the map's values, in HashMap order rather than registration order.
     */
    public Collection getChanges() {
        return _uriToChange.values();
    }
}
