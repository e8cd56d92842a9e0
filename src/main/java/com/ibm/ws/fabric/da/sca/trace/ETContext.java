package com.ibm.ws.fabric.da.sca.trace;

import java.util.SortedSet;

/**
 * This class represents a sorted set of {@link ETContextEntry} records. The underlying source of context entries needs to be of a
 * specific type in order to correctly construct the context entry set.
 * 
 * 
 * 
 */
public class ETContext<T> implements ETVisitable {

    /**
     * Turns a source context of type T into the sorted entries this trace holds. Each subclass
     * decides the content and ordering.
     */
    public abstract static class Transformer<T> {
        abstract public SortedSet<ETContextEntry> buildContextEntries(T context);
    }

    private final SortedSet<ETContextEntry> _contextEntries;

    /**
     * Entries are built once here, and the set the transformer returns is stored as is.
     */
    public ETContext(Transformer<T> transformer, T context) {
        _contextEntries = transformer.buildContextEntries(context);
    }

    public SortedSet<ETContextEntry> getContextEntries() {
        return _contextEntries;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Equality looks only at the entries and the exact runtime class. Contexts built from
     * different sources but with equal entries are therefore equal, and setUpdatedContext depends
     * on that.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ETContext etContext = (ETContext) o;

        if (_contextEntries != null ? !_contextEntries.equals(etContext._contextEntries) : etContext._contextEntries != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return _contextEntries != null ? _contextEntries.hashCode() : 0;
    }
}
