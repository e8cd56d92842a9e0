/*
 * Classifies the subjects of a ModelChanges by their type-of operations. A subject with an
 * AddChange on TYPE_OF counts as added, one with a RemoveChange on TYPE_OF counts as deleted, and
 * every other touched subject counts as modified. The sets are built once in the constructor and
 * are not refreshed if the ModelChanges changes later. versionForSubject and changeTypeForSubject
 * read these sets so callers know which store version holds a subject's properties.
 */
package com.galvofen.fabric.transform;

import com.galvofen.framework.model.PredicateConstants;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.wsf.changelist.schema.ChangeType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This utility examines the set of model changes and provides metainformation
 * about the overall scope of changes. 
 *
 */
final class MetaModelChanges {
    private final ModelChanges _changes;
    
    private Set _addedSubjects;
    private Set _deletedSubjects;
    private Set _modifiedSubjects;
    
    public MetaModelChanges(ModelChanges changes) {
        _changes = changes;
        build(_changes);
    }
    
    public long getStartVersion() {
        return _changes.getBasisVersion();
    }
    
    public long getEndVersion() {
        return _changes.getEndVersion();
    }
    
    /**
     * An added subject does not exist at the basis version, so its properties are read at the end
     * version. Deleted and modified subjects use the start version, where they still exist.
     */
    public long versionForSubject(String subjectUri) {
        if (isAddedSubject(subjectUri)) {
            return getEndVersion();
        } else {
            return getStartVersion();
        }
    }
    
    /**
     * Added is checked first, so a subject that is both added and deleted in the same changes
     * reports CREATE.
     */
    public ChangeType.Enum changeTypeForSubject(String subjectUri) {
        if (isAddedSubject(subjectUri)) {
            return ChangeType.CREATE;
        } else if (isDeletedSubject(subjectUri)) {
            return ChangeType.DELETE;
        } else {
            return ChangeType.UPDATE;
        }
    }
    
    public boolean isAddedSubject(String subjectUri) {
        return getAddedSubjects().contains(subjectUri);
    }
    
    public boolean isDeletedSubject(String subjectUri) {
        return getDeletedSubjects().contains(subjectUri);
    }
    
    public boolean isModifiedSubject(String subjectUri) {
        return getModifiedSubjects().contains(subjectUri);
    }

    public Set getAddedSubjects() {
        return _addedSubjects;
    }
    
    public Set getDeletedSubjects() {
        return _deletedSubjects;
    }
    
    public Set getModifiedSubjects() {
        return _modifiedSubjects;
    }

    private void build(ModelChanges changes) {
        _addedSubjects = new HashSet();
        _deletedSubjects = new HashSet();
        Set allSubjects = new HashSet();
        
        for (Iterator i = changes.getOperations().iterator(); i.hasNext(); ) {
            ChangeOperation operation = (ChangeOperation) i.next();
            
            // Sets are keyed by the URI's string form, so every lookup method must be given
            // subjectUri.toString() rather than a URI.
            String subjectUri = operation.getSubject().toString();
            allSubjects.add(subjectUri);
            // A ModifyChange on TYPE_OF marks the subject neither added nor deleted, so it lands
            // in the modified set.
            if (PredicateConstants.TYPE_OF.equals(operation.getProperty())) {
                if (operation instanceof AddChange) {
                    _addedSubjects.add(subjectUri);
                } else if (operation instanceof RemoveChange){
                    _deletedSubjects.add(subjectUri);
                }
            } 
        }
        
        // Modified equals all subjects minus added minus deleted, reusing the allSubjects set.
        // Example: add TYPE_OF on A, add a name on A and modify a name on B give added {A},
        // deleted {} and modified {B}.
        _modifiedSubjects = allSubjects;
        _modifiedSubjects.removeAll(_addedSubjects);
        _modifiedSubjects.removeAll(_deletedSubjects);
    }
}
