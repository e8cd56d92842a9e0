package com.galvofen.fabric.catalogstore.spring;

import com.galvofen.fabric.catalogstore.ICatalogStore;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring factory of the catalog store subsystem: governance of the working (governance) store,
 * which publishes to the runtime store, the catalog store's queries, and the catalog store.
 * <pre>
 *   &lt;bean id="catalogStore" class="com.galvofen.fabric.catalogstore.spring.CatalogStoreFactory"&gt;
 *     &lt;property name="governanceTripleStore" ref="workingTripleStore" /&gt;
 *     &lt;property name="governanceModelStore" ref="governanceDocumentAccess" /&gt;
 *     &lt;property name="runtimeTripleStore" ref="tripleStore" /&gt;
 *     &lt;property name="runtimeModelStore" ref="documentAccess" /&gt;
 *   &lt;/bean&gt;
 * </pre>
 */
public class CatalogStoreFactory extends AbstractSubsystemBuilder<ICatalogStore>
        implements FactoryBean {

    public CatalogStoreFactory() {
        super("com/galvofen/fabric/catalogstore/spring/catalogstore.beans.xml",
            "provided.catalogStore", ICatalogStore.class,
            CatalogStoreFactory.class.getClassLoader());
    }

    public void setGovernanceTripleStore(TripleStore store) {
        registerSingleton("supplied.governanceTripleStore", store);
    }

    public void setGovernanceModelStore(DocumentAccess documentAccess) {
        registerSingleton("supplied.governanceModelStore", documentAccess);
    }

    public void setRuntimeTripleStore(TripleStore store) {
        registerSingleton("supplied.runtimeTripleStore", store);
    }

    public void setRuntimeModelStore(DocumentAccess documentAccess) {
        registerSingleton("supplied.runtimeModelStore", documentAccess);
    }

    /** Without it, federation is off. */
    public void setEnableFederation(Boolean enableFederation) {
        registerSingleton("supplied.enableFederation", enableFederation);
    }
}
