/*
 * Converts catalog address models (IAddress subtypes) into engine Address objects by checking the
 * runtime type and copying fields into the matching engine class. SCA and WSRR models are handled
 * before the message protocol is parsed, so their conversion never calls MessageProtocol.parse.
 * HTTP, JMS and UDDI addresses receive the parsed protocol, while Java addresses take only a
 * component name. WSRR addresses also translate a named or criteria-based registry query into an
 * EndpointQuery. Their resolved-address TTL is converted from minutes to milliseconds: for
 * example, 5 minutes becomes 300000 ms, and the long literal keeps the product in long arithmetic.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.wsrr.api.EndpointQuery;
import com.galvofen.wsf.engine.mediation.Address;
import com.galvofen.wsf.engine.mediation.HttpAddress;
import com.galvofen.wsf.engine.mediation.JavaAddress;
import com.galvofen.wsf.engine.mediation.JmsAddress;
import com.galvofen.wsf.engine.mediation.MessageProtocol;
import com.galvofen.wsf.engine.mediation.ScaAddress;
import com.galvofen.wsf.engine.mediation.UddiAddress;
import com.galvofen.wsf.engine.mediation.WsrrAddress;
import com.galvofen.wsf.model.service.IAddress;
import com.galvofen.wsf.model.service.IHttpAddress;
import com.galvofen.wsf.model.service.IJavaAddress;
import com.galvofen.wsf.model.service.IJmsAddress;
import com.galvofen.wsf.model.service.IScaAddress;
import com.galvofen.wsf.model.service.IUddiAddress;
import com.galvofen.wsf.model.service.IWSRRAddress;
import com.galvofen.wsf.model.service.IWSRRCriteriaQuery;
import com.galvofen.wsf.model.service.IWSRRNamedQuery;
import com.galvofen.wsf.model.service.IWSRRQuery;
import com.galvofen.wsf.model.service.IWSRRSearchCriteria;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static-only utility; the private constructor below prevents instances.
 */
public final class AddressFactory {
    private static final Log LOG = LogFactory.getLog(AddressFactory.class);

    /**
     * The first matching instanceof check wins, so order matters for a model that implements more
     * than one address interface. A model matching none of the six types yields null, so callers
     * get no Address rather than an exception.
     */
    public static Address getAddress(IAddress addr) {
        if (addr instanceof IScaAddress) {
            return createScaAddress((IScaAddress) addr);
        }
        if (addr instanceof IWSRRAddress) {
            return createWsrrAddress((IWSRRAddress) addr);
        }

        // Parsed once and shared by the HTTP, JMS and UDDI branches; the Java branch ignores it.
        MessageProtocol protocol = MessageProtocol.parse(addr.getMessageProtocol());
        if (addr instanceof IHttpAddress) {
            return createHttpAddress((IHttpAddress)addr, protocol);
        }
        if (addr instanceof IJmsAddress) {
            return createJmsAddress((IJmsAddress)addr, protocol);
        }
        if (addr instanceof IJavaAddress) {
            return createJavaAddress((IJavaAddress)addr);
        }
        if (addr instanceof IUddiAddress) {
            return createUddiAddress((IUddiAddress)addr, protocol);
        }
        return null;
    }

    private static Address createHttpAddress(IHttpAddress httpAddr, MessageProtocol protocol) {
        HttpAddress address = new HttpAddress(protocol);
        address.setHttpUrl(httpAddr.getHttpUrl());
        return address;
    }

    private static Address createScaAddress(IScaAddress scaAddr) {
        ScaAddress address = new ScaAddress();
        address.setScaAddress(scaAddr.getScaAddress());
        return address;
    }

    private static Address createJmsAddress(IJmsAddress jms, MessageProtocol protocol) {
        JmsAddress address = new JmsAddress(protocol);
        address.setConnectionFactoryName(jms.getJmsConnectionFactoryName());
        address.setDestinationName(jms.getJmsDestinationName());
        address.setInitialConextFactory(jms.getJndiInitialContextFactory());
        address.setProviderUrl(jms.getJndiProviderUrl());
        address.setReplyTo(jms.getJmsReplyTo());
        address.setExpiration(jms.getJmsExpiration());
        // StringUtils.equals is null-safe. A missing or different delivery mode leaves the
        // delivery mode JmsAddress starts with, and only the exact, case-sensitive string
        // PERSISTENT changes it.
        if (StringUtils.equals("PERSISTENT", jms.getJmsDeliveryMode())) {
            // 2 is the JMS persistent delivery mode
            address.setDeliveryMode(2);
        }
        return address;
    }

    private static Address createJavaAddress(IJavaAddress javaAddr) {
        String componentName = javaAddr.getComponentName();
        return new JavaAddress(componentName);
    }

    private static Address createUddiAddress(IUddiAddress uddi, MessageProtocol protocol) {
        UddiAddress address = new UddiAddress(protocol);
        address.setBindingKey(uddi.getUddiBindingKey());
        address.setInquiryUrl(uddi.getUddiInquiryUrl());
        address.setUddiVersion(uddi.getUddiVersion());
        return address;
    }

    private static Address createWsrrAddress(IWSRRAddress wsrr) {
        WsrrAddress address = new WsrrAddress();
        // The WSRR model id becomes the indirect id inherited from IndirectAddress.
        address.setIndirectId(wsrr.getId());

        IWSRRQuery iQuery = wsrr.getWsrrQuery();
        EndpointQuery query = new EndpointQuery();
        // A named query is identified by its query name and the property holding the URL. A
        // criteria query instead carries property name/value pairs plus port type namespace, name,
        // version and classifications. Any other query, including a null one, leaves the address
        // with a null EndpointQuery.
        if (iQuery instanceof IWSRRNamedQuery) {
            IWSRRNamedQuery iNamedQuery = (IWSRRNamedQuery) iQuery;
            query.setQueryName(iNamedQuery.getQueryName());
            query.setUrlProperty(iNamedQuery.getUrlProperty());
        } else if (iQuery instanceof IWSRRCriteriaQuery) {
            IWSRRCriteriaQuery iCriteriaQuery = (IWSRRCriteriaQuery) iQuery;
            // Each search criterion adds one parameter, in the order the model returns them.
            for (IWSRRSearchCriteria criteria : iCriteriaQuery.getSearchCriteria()) {
                query.addParameter(criteria.getPropertyName(), criteria.getPropertyValue());
            }

            query.setClassifications(iCriteriaQuery.getClassifications());
            query.setNamespace(iCriteriaQuery.getPortTypeNamespace());
            query.setName(iCriteriaQuery.getPortTypeName());
            query.setVersion(iCriteriaQuery.getPortTypeVersion());
        } else {
            query = null;
        }

        address.setEndpointQuery(query);
        address.setWsrrConnectionName(wsrr.getWsrrConnection());
        // TTL is configured in minutes
        address.setTimeToLiveMillis(wsrr.getResolvedAddressTTL() * 60000L);

        // The guard avoids building the toString text, which includes the query and the superclass
        // state, when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Wsrr address created, " + address.toString());
        }
        return address;
    }

    private AddressFactory() {
        // No instances by design
    }
}
