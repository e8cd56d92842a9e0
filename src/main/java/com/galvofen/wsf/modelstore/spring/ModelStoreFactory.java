package com.galvofen.wsf.modelstore.spring;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.support.spring.subsystem.AbstractSubsystemBuilder;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring factory of the model store subsystem over a triple store. The
 * {@link DocumentAccess} it gives is a {@link com.galvofen.wsf.modelstore.impl.ModelAccessImpl}.
 * <pre>
 *   &lt;bean id="documentAccess" class="com.galvofen.wsf.modelstore.spring.ModelStoreFactory"&gt;
 *     &lt;property name="tripleStore" ref="tripleStore" /&gt;
 *   &lt;/bean&gt;
 * </pre>
 */
public class ModelStoreFactory extends AbstractSubsystemBuilder<DocumentAccess>
        implements FactoryBean {

    public static final String TRIPLE_STORE_BEAN_NAME = "supplied.tripleStore";

    public ModelStoreFactory() {
        super("com/galvofen/wsf/modelstore/spring/modelstore.beans.xml",
            "provided.documentAccess", DocumentAccess.class,
            ModelStoreFactory.class.getClassLoader());
    }

    public void setTripleStore(TripleStore tripleStore) {
        registerSingleton(TRIPLE_STORE_BEAN_NAME, tripleStore);
    }
}
