package com.ibm.tyto.journal;

import com.galvofen.fabric.triples.VersionMismatchException;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.changes.ModelChanges;
import com.galvofen.framework.triples.VersionInfo;

import java.util.List;

/**
 * The model store of the working partition as governance uses it: changes applied as they are,
 * outside the journal.
 */
public interface ModelAccessInternal {

    /**
     * @return the new version.
     */
    long applyChangesInternal(ModelChanges changes);

    /**
     * Applies the changes only if the store is still at the version; -1 applies them at any.
     */
    VersionInfo applyChangesInternal(ModelChanges changes, long atVersion)
        throws VersionMismatchException;

    ModelQuery explicitQuery(String label, String query);

    <T> List<T> find(Class<T> type, ModelQuery query);
}
