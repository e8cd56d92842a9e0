package com.galvofen.wsf.engine.mock;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.mediation.Address;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.EndpointSelector;
import com.galvofen.wsf.engine.mediation.JavaAddress;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;
import com.galvofen.wsf.engine.policy.Policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Whatever the context, every selection yields the same single echo endpoint.
 */
public class MockEndpointSelector implements EndpointSelector {

    static final QName SERVICE_NAME = new QName("http://www.webifysolutions.com/prism","echoService");
    static final QName INTERFACE_NAME = new QName("http://www.webifysolutions.com/prism","echoInterface");
    static final String COMPONENT_NAME = "echo1";


    public Endpoint selectEndpoint(Context context) throws EndpointNotFoundException, InvalidContextException {
        return selectEndpoints(context).getOneEndpoint(context);
    }

    
    public EndpointSelection selectEndpoints(Context context) throws EndpointNotFoundException, InvalidContextException {
        return new EndpointSelectionImpl();
    }


    /**
     * Exclusions are ignored, so even an excluded endpoint is returned.
     */
    public EndpointSelection selectEndpoints(Context context, Collection exclusions) throws EndpointNotFoundException, InvalidContextException {
        return new EndpointSelectionImpl();
    }


    
    
    final static class EndpointSelectionImpl extends EndpointSelection {
        private static final Endpoint ENDPOINT = new EndpointImpl(COMPONENT_NAME, INTERFACE_NAME, SERVICE_NAME);
        
        /**
         * This list is shared by every selection. getAllEndpoints hands out its iterator, so a
         * remove through it changes what all later selections return.
         */
        private static final ArrayList ALL_ENDPOINTS = new ArrayList();
        
        static {
            ALL_ENDPOINTS.add(ENDPOINT);
        }

        public EndpointComputation getComputation() {
            // Callers get no computation from this selection, always null.
            return null;
        }

        public Endpoint getOneEndpoint(Context context) {
            return ENDPOINT;
        }

        public Endpoint getOneEndpoint(Context context, SelectionStrategy strategy) {
            return ENDPOINT;
        }

        public Iterator getAllEndpoints() {
            return ALL_ENDPOINTS.iterator();
        }
        
    }
    
    /**
     * Equality and hash use only the service name; the component name and interface do not take
     * part.
     */
    final static class EndpointImpl extends Endpoint {
        /**
         * Fixed so the serialized form stays stable across builds.
         */
        private static final long serialVersionUID = 3639599592621625317L;
        
        private final List _interfaces;
        private final QName _name;
        private final Address _address;


        EndpointImpl(String componentName, QName interfaceName, QName serviceName) {
            super();
            _interfaces = new ArrayList();
            _name = serviceName;
            _address = new JavaAddress(componentName);
            _interfaces.add(interfaceName);
        }

        public String getId() {
            return _name.toString();
        }

        
        /**
         * Indicates the interface or interfaces that this endpoint implements. The
         * list may be unmodifiable. The list will never be null, but it may be empty.
         * @return a List of QName objects
         */
        public List getInterfaceNames() {
            // Returns the internal list itself, so changes by a caller show up in this endpoint.
            return _interfaces;
        }
        
        /**
         * Gets the name of the service that this endpoint provides.
         * @return The name of the service that this endpoint provides.
         */
        public QName getName() {
            return _name;
        }
        
        /**
         * This is meant for the context the Policy Based Router, tells
         * an administrator what may OR MAY NOT be wrong with their
         * endpoint.
         *
         * @param millis - the time, in UTC epoch milliseconds, to associate
         * with the health check.
         * 
         * @return a Collection of strings representing warnings for this 
         * endpoint.
         */
        public Collection getWarningMessages(long millis) {
            return Collections.EMPTY_LIST;
        }
        
        /**
         * Indicates the address to which messages may be sent to this endpoint. This
         * object will not be null.
         * @return an Address for this endpoint, guaranteed not to be null.
         */
        public Address getAddress() {
            return _address;
        }
        
        /**
         * Indicates any policy properties that should be conveyed to the service provider.
         * @return a Policy indicating any propagated properties.
         */
        public Policy getPropagatedPolicy() {
            return null;
        }
        
        /**
         * Indicates whether some other Endpoint is equivalent to this Endpoint.
         * @param other another Endpoint
         * @return true if the other Endpoint represents the same service.
         */
        public boolean equals(Object other) {
            if (other instanceof EndpointImpl) {
                return _name.equals(((EndpointImpl)other)._name);
            }
            return false;
        }
        
        public int hashCode() {
            return _name.hashCode();
        }

    }

}
