package com.galvofen.wsf.engine.mediation;

import com.galvofen.framework.model.metadata.RangeInfo;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.model.service.IEndpoint;

import java.util.Collection;
import java.util.List;

/**
 * Operations supporting the selection of endpoints 'by hand'. This interface is
 * a 'fatter' version of mediation primitives than those required to obtain the
 * target endpoint for a contract invocation. This extra functionality enables
 * administrators and 'power users' to test the rules in the metadata catalog. 
 * <p>
 * Note that far more than performance considerations separate this interface
 * from {@link MediationPrimitives}. Some of the more advanced behavior that
 * may depend on the context being sent at run time (selecting the 
 * last-used endpoint, using the same endpoint as an upstream service, etc.) are
 * dependent on details of the invocation stack.
 * </p>
 */
public interface StepwiseSelectionFacilities {

    /**
     * Computes the full list of endpoints that are candidates for fulfilling the
     * provided request, presuming that the request context matching the requested
     * interface exists. Useful for letting users understand why the mediation 
     * service has chosen the final {@link Endpoint}.
     */
    public Collection<IEndpoint> findInitialCandidates(InitialCandidatesRequest job)
        throws EndpointNotFoundException, InvalidContextException;

    /**
     * Applies the rules in the metadata catalog to the given context to 
     * determine additional contextual properties related to the given request
     */
    public Context expandContext(Context original) throws ContextException;

    /**
     * Finds the endpoint at the given 'cmdb path' that is, the given WSDL
     * interface file followed by a fragment pointing to a wsdl:port or 
     * wsdl:service.
     */
    public Endpoint getEndpointById(String cmdbPath);

    /**
     * Returns information about the kinds of values used by the given
     * assertion property.
     * If there are no values currently, this method will return an empty
     * range.
     */
    public RangeInfo getAssertionPropertyRange(String propertyName);

    /**
     * Returns information about the live data caches  maintained by the engine.
     */
    public List getCacheMBeans();
}
