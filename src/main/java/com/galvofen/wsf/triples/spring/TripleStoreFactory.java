package com.galvofen.wsf.triples.spring;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;
import com.galvofen.wsf.triples.store.TripleStoreImpl;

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

    private String _partition;

    public TripleStoreFactory() {
        super("com/galvofen/wsf/triples/spring/triplestore.beans.xml", "provided.tripleStore",
            TripleStore.class, TripleStoreFactory.class.getClassLoader());
    }

    public void setDataSource(DataSource dataSource) {
        registerSingleton(DATA_SOURCE_BEAN_NAME, dataSource);
    }

    /**
     * @param partition the URI of the logical partition the store works on (see
     *        {@link com.galvofen.framework.triples.Partition}); the runtime one unless set
     */
    public void setPartition(String partition) {
        _partition = partition;
    }

    @Override
    public synchronized TripleStore getObject() {
        if (null != _partition) {
            for (String store : new String[] {"tripleStore62", "tripleStore70"}) {
                ((TripleStoreImpl) getBean(store)).setPartition(_partition);
            }
            _partition = null;
        }
        return super.getObject();
    }
}
