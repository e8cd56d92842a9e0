package com.galvofen.fabric.catalog.federation;

import com.galvofen.fabric.catalog.federation.stock.AttributePattern;
import com.galvofen.fabric.catalog.federation.stock.DirectoryMapping;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A source of users outside the catalog (a directory), registered with the federation of a model
 * store. A query is answered from the directory's entries through {@link DirectoryMapping}.
 */
public abstract class FederatedSource {

    public FederatedResult perform(FederatedQuery query) {
        Map<String, AttributePattern> patterns = DirectoryMapping.toPatterns(query.toTripleQuery());
        return new FederatedResult(null == patterns ? Collections.<LocalId>emptyList()
            : search(patterns));
    }

    /**
     * @return the object, read from the source without a cache or a check; null when the source
     *         has no such object
     */
    public abstract FederatedObject lookupUnconditionally(LocalId id);

    /**
     * @param patterns by directory attribute: the patterns its values must match
     * @return the ids of the users that match every pattern
     */
    protected abstract List<LocalId> search(Map<String, AttributePattern> patterns);
}
