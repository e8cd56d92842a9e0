package com.galvofen.wsf.triples.store;

import com.galvofen.fabric.triples.Statement;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.support.spring.subsystem.SubsystemBuilderAware;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.meta.TripleStoreMetadata;

import java.util.List;

/**
 * The triple store as its own subsystem and the store's other parts see it.
 */
public interface TripleStoreInternal extends TripleStore, TripleStoreMetadata, SubsystemBuilderAware {

    <T> boolean registerTripleStoreFeature(Class<T> featureType, T implementation);

    /**
     * Takes the store's write lock for the running transaction.
     */
    void lock();

    void close();

    void dropAllStatements();

    void revertToVersion(long toVersion);

    void clonePartitionTo(CUri targetPartition);

    List<Statement> allStatementsForSubjectIncludingRemoved(CUri subject);

    Integer getPartitionId();

    void optimize();
}
