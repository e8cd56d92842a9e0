package com.galvofen.wsf.support.spring.subsystem;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * Base of every subsystem factory. A subsystem is a private Spring context loaded from the
 * subsystem's beans XML. The factory's setters hand in outside objects with
 * {@link #registerSingleton}, under <code>supplied.*</code> names that the XML refers to; the
 * context is built on the first {@link #getObject()}, which returns the exposed bean. An exposed
 * bean that is {@link SubsystemBuilderAware} is handed this builder.
 *
 * @param <T> type of the exposed bean
 */
public abstract class AbstractSubsystemBuilder<T>
        implements SubsystemBuilder, FactoryBean, DisposableBean {

    private final String _beansXml;
    private final String _exposedBeanName;
    private final Class _subsystemClass;
    private final ClassLoader _classLoader;
    private final GenericApplicationContext _context = new GenericApplicationContext();
    private final Map<String, Object> _supplied = new LinkedHashMap<String, Object>();
    private boolean _built;

    protected AbstractSubsystemBuilder(String beansXml, String exposedBeanName,
            Class subsystemClass) {
        this(beansXml, exposedBeanName, subsystemClass, subsystemClass.getClassLoader());
    }

    protected AbstractSubsystemBuilder(String beansXml, String exposedBeanName,
            Class subsystemClass, ClassLoader classLoader) {
        _beansXml = beansXml;
        _exposedBeanName = exposedBeanName;
        _subsystemClass = subsystemClass;
        _classLoader = classLoader;
    }

    /**
     * Makes an object known to the subsystem's context under a name; call before the first
     * {@link #getObject()}.
     */
    protected void registerSingleton(String name, Object object) {
        // Held until the definitions are loaded: loading a definition of the same name (a
        // replaceable default) would otherwise drop the object.
        _supplied.put(name, object);
    }

    @SuppressWarnings("unchecked")
    public T getObject() {
        return (T) getBean(_exposedBeanName);
    }

    public Class getObjectType() {
        return _subsystemClass;
    }

    public boolean isSingleton() {
        return true;
    }

    public synchronized Object getBean(String name) {
        if (!_built) {
            build();
        }
        return _context.getBean(name);
    }

    public synchronized void destroy() {
        if (_built) {
            _built = false;
            _context.close();
        }
    }

    private void build() {
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(_context);
        reader.setBeanClassLoader(_classLoader);
        reader.loadBeanDefinitions(new ClassPathResource(_beansXml, _classLoader));
        for (Map.Entry<String, Object> supplied : _supplied.entrySet()) {
            _context.getBeanFactory().registerSingleton(supplied.getKey(), supplied.getValue());
        }
        _context.refresh();
        _built = true;
        Object exposed = _context.getBean(_exposedBeanName);
        if (exposed instanceof SubsystemBuilderAware) {
            ((SubsystemBuilderAware) exposed).setSubsystemBuilder(this);
        }
    }
}
