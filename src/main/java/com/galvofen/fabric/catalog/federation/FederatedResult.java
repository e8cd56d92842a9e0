package com.galvofen.fabric.catalog.federation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The objects of a federated source that a query found, by their {@link LocalId}s.
 */
public class FederatedResult implements Iterable<LocalId> {

    private final List<LocalId> _ids;

    public FederatedResult(Collection<LocalId> ids) {
        _ids = Collections.unmodifiableList(new ArrayList<LocalId>(ids));
    }

    public Iterator<LocalId> iterator() {
        return _ids.iterator();
    }

    public int size() {
        return _ids.size();
    }
}
