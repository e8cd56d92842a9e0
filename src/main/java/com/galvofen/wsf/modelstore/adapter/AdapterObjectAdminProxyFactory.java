package com.galvofen.wsf.modelstore.adapter;

import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.support.reflection.Classes;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.FactoryBean;

/**
 * A {@link FactoryBean} producing a single entity implementing {@link AdapterObjectAdmin}.
 * The bean instantiates a simple object providing methods for
 * instantiating, manipulating and persisting {@link AdapterObject}s. See
 * {@link AdapterObjectAdminProxyHandler} for detail about how these methods are provided.
 * 
 * <p>The typical usage of this bean will be in a Spring configuration, where properties are 
 * injected. An example of this is shown here:</p> 
 * 
 * {@code
 * <bean id="adminObject" class="com.galvofen.wsf.modelstore.adapter.AdapterObjectAdminProxyFactory">
 *   <property name="modelAccess" ref="modelAccess"/>
 *   <property name="adapterFamily" ref="objectFamily"/>
 *   <property name="interfaceFamily" ref="interfaceFamily"/>
 *   <property name="target" ref="adminImpl"/>
 * </bean>
 * }
 */
public class AdapterObjectAdminProxyFactory implements FactoryBean {

	private ModelAccess _modelAccess;
    private InterfaceFamily _interfaceFamily;
    private AdapterObjectFamily _adapterFamily;

    private AdapterObjectAdmin _target;
    private AdapterObjectAdmin _proxy;
	
    /**
     * Retrieve a proxied instance of the target class for the factory.
     */
	@Override
	public Object getObject() throws Exception {
		return _proxy;
	}

    /**
     * Retrieve the type of the proxy produced by the factory.
     * If unset, the interface {@link AdapterObjectAdmin} is returned.
     */
	@Override
	public Class getObjectType() {
		// A Spring container may ask for the type before target is injected, so the marker
		// interface is the fallback.
		return _proxy == null ? AdapterObjectAdmin.class : _proxy.getClass();
	}

    /**
     * Hard-coded to always return true.
     */
	@Override
	public boolean isSingleton() {
		return true;
	}

	/**
     * Construct a proxy suitable for the supplied target.
     */
	@SuppressWarnings("unchecked")
    private AdapterObjectAdmin createProxy(AdapterObjectAdmin target) {
		return (AdapterObjectAdmin) Proxy.newProxyInstance(pickBestClassloader(target),
				assembleProxyInterfaceList(target), createInvocationHandler(target));
	}
	
    /**
     * Returns the classloader of the supplied target.
     */
	private ClassLoader pickBestClassloader(AdapterObjectAdmin target) {
		// The target's own loader can see every interface the target implements, which Proxy
		// requires.
		return target.getClass().getClassLoader();
	}
		
    /**
     * Find all interfaces supported by the target class, and limit the set to those which
     * descend from {@link AdapterObjectAdmin}. 
     */
	@SuppressWarnings("unchecked")
    private Class[] assembleProxyInterfaceList(AdapterObjectAdmin target) {
		// Only interfaces assignable to AdapterObjectAdmin are kept, so other interfaces of the
		// target are not callable through the proxy.
		List<Class> interfaces = new ArrayList<Class>(Classes.getAllInterfaces(target.getClass()));
		for (Iterator<Class> i = interfaces.iterator(); i.hasNext();) {
			Class candidate = i.next();
			if ( ! AdapterObjectAdmin.class.isAssignableFrom(candidate)) {
				i.remove();
			}
		}

		// The target is an AdapterObjectAdmin, so at least one interface should remain. This check
		// only runs with assertions enabled.
		assert ! interfaces.isEmpty();
		return interfaces.toArray(new Class[interfaces.size()]);
	}
	
    /**
     * Construct an invocation handler for use in proxying the object.
     * 
     * @param target the underlying, actual factory target on which methods are invoked
     * @return a non-null invocation handler for use in resolving calls on the interface
     */
	private InvocationHandler createInvocationHandler(AdapterObjectAdmin target) {
		// Each proxy gets its own handler and a profile built from the current property values.
		return new AdapterObjectAdminProxyHandler(getSessionProfile(), target);
	}
	
    /**
     * Construct a session profile populated with correct values for the current construction
     * of the factory.
     * 
     * @return a non-null profile
     */
	private AdapterObjectSessionProfile getSessionProfile() {
		return new AdapterObjectSessionProfile(_modelAccess, _interfaceFamily, _adapterFamily);
	}

	public void setAdapterFamily(AdapterObjectFamily adapterFamily) {
		_adapterFamily = adapterFamily;
	}

	public void setInterfaceFamily(InterfaceFamily interfaceFamily) {
		_interfaceFamily = interfaceFamily;
	}

    /**
     * Set a model access from a document access.
     */
	public void setDocumentAccess(DocumentAccess documentAccess) {
        // Replaces any value given to setModelAccess; whichever setter runs last wins.
        _modelAccess = documentAccess.asModelAccess();
    }
	
	public void setModelAccess(ModelAccess modelAccess) {
		_modelAccess = modelAccess;
	}
	
	public void setTarget(AdapterObjectAdmin target) {
		_target = target;
		// The proxy is built right away from the model access and both families as they are now.
		// Set those properties before target, or the session profile holds nulls. Until this runs,
		// getObject returns null. Calling it again replaces the proxy.
		_proxy = createProxy(_target);
	}
}
