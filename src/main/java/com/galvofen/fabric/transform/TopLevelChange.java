/*
 * Groups the change operations of one top-level change, identified by a change type, type URI and
 * instance URI, first by the namespace of each operation's subject and then by the subject itself.
 * addOperation derives the namespace from the subject URI, fetches or creates that namespace's
 * ChangesBySubject in a map keyed by namespace, asks it for the subject's SubjectChanges and
 * appends the operation there. getAllChangesBySubject returns the map's values, one entry per
 * namespace seen.
 */
package com.galvofen.fabric.transform;

import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.wsf.changelist.schema.ChangeType;
import com.galvofen.wsf.support.uri.URIs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class TopLevelChange {

    private final ChangeType.Enum _changeType;
    private final String _typeUri;
    private final String _instUri;
    /**
     * A HashMap, so getAllChangesBySubject yields the namespaces in no defined order.
     */
    private final Map _nsToChanges;

    public TopLevelChange(final ChangeType.Enum type, final String typeUri, final String instUri) {
        _changeType = type;
        _typeUri = typeUri;
        _instUri = instUri;
        _nsToChanges = new HashMap();
    }

    public String getInstUri() {
        return _instUri;
    }

    public ChangeType.Enum getChangeType() {
        return _changeType;
    }

    public String getTypeUri() {
        return _typeUri;
    }

    public void addOperation(final ChangeOperation operation) {
        String subjectUri = operation.getSubject().toString();
        String namespace = namespaceForUri(subjectUri);
        ChangesBySubject bySubject = getChangesForNamespace(namespace);
        SubjectChanges changes = bySubject.getChangesForSubject(subjectUri);
        changes.addChangeOperation(operation);
    }

    public Collection getAllChangesBySubject() {
        return _nsToChanges.values();
    }

    private ChangesBySubject getChangesForNamespace(final String namespace) {
        ChangesBySubject existing = (ChangesBySubject) _nsToChanges.get(namespace);
        if (null == existing) {
            existing = new ChangesBySubject(namespace);
            _nsToChanges.put(existing.getNamespace(), existing);
        }
        return existing;
    }

    private String namespaceForUri(final String uri) {
        return URIs.getNamespace(URIs.create(uri)).toString();
    }
}
