package com.galvofen.wsf.support.spring.subsystem;

/**
 * A subsystem that offers several facilities, each a bean of its context, to the outside through
 * {@link SubsystemFacilityExposer}s.
 */
public class MultiFacilitySubsystem implements SubsystemBuilderAware {

    private SubsystemBuilder _builder;

    public synchronized void setSubsystemBuilder(SubsystemBuilder builder) {
        _builder = builder;
    }

    public synchronized Object getFacility(String beanName) {
        if (null == _builder) {
            throw new IllegalStateException("The subsystem has not been built.");
        }
        return _builder.getBean(beanName);
    }

    public synchronized void close() {
        if (null != _builder) {
            _builder.destroy();
            _builder = null;
        }
    }
}
