package com.galvofen.wsf.triples.spring;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import javax.sql.DataSource;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring factory of the triple store subsystem. The store it gives is also a
 * {@link com.galvofen.wsf.triples.store.TripleStoreInternal}.
 * <pre>
 *   &lt;bean id="tripleStore" class="com.galvofen.wsf.triples.spring.TripleStoreFactory"&gt;
 *     &lt;property name="dataSource" ref="dataSource" /&gt;
 *   &lt;/bean&gt;
 * </pre>
 */
public class TripleStoreFactory extends AbstractSubsystemBuilder<TripleStore>
        implements FactoryBean {

    public static final String DATA_SOURCE_BEAN_NAME = "supplied.dataSource";

    public TripleStoreFactory() {
        super("com/galvofen/wsf/triples/spring/triplestore.beans.xml", "provided.tripleStore",
            TripleStore.class, TripleStoreFactory.class.getClassLoader());
    }

    public void setDataSource(DataSource dataSource) {
        registerSingleton(DATA_SOURCE_BEAN_NAME, dataSource);
    }
}
