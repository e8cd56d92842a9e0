/*
 * Groups the changes of one namespace by subject. A map keyed by subject URI string creates a
 * SubjectChanges lazily on its first lookup, so repeated lookups for the same URI add to one
 * object. getAllSubjectChanges returns the map's values in HashMap order, which is not insertion
 * order.
 */
package com.galvofen.fabric.transform;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * All changes within a namespace, subordinated by subject. 
 *
 */
final class ChangesBySubject {
    private final String _namespace;
    private final Map _uriToChanges;
    
    public ChangesBySubject(String namespace) {
        _namespace = namespace;
        _uriToChanges = new HashMap();
    }
    
    public String getNamespace() {
        return _namespace;
    }

    /**
     * The lookup never returns null, because a missing subject is created and registered before it
     * is returned.
     */
    public SubjectChanges getChangesForSubject(String subjectUri) {
        SubjectChanges changes = (SubjectChanges) _uriToChanges.get(subjectUri);
        if (null == changes) {
            changes = new SubjectChanges(subjectUri);
            _uriToChanges.put(subjectUri, changes);
        }
        return changes;
    }
    
    public Collection getAllSubjectChanges() {
        return _uriToChanges.values();
    }
}
