/*
 * Wraps a model endpoint as a runtime endpoint. The constructor reads the model's id, address and
 * supported interfaces, and its assertions for hours of operation, deprecation, version, policy
 * propagation, response time and session timeout, once, and keeps them. whyUnavailableAtMoment
 * decides availability at a given instant from the statistics' active flag, the deprecation date
 * and the hours-of-operation intervals, in that order. setStatistics must be called before any
 * availability or last-invocation method, because those read the statistics object. Equality and
 * hashing use only the qualified name built from the id.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.engine.dynamic.EndpointStatistics;
import com.galvofen.wsf.engine.mediation.Address;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.IndirectAddress;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.model.assertion.IDeprecationAssertion;
import com.galvofen.wsf.model.assertion.IHoursOfOperationAssertion;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.galvofen.wsf.model.assertion.IPropagatePolicyAssertion;
import com.galvofen.wsf.model.assertion.ISupportsVersionAssertion;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.model.service.IServiceInterface;
import com.galvofen.wsf.model.time.IInterval;
import com.galvofen.wsf.support.qname.QNameUtils;
import com.galvofen.wsf.support.time.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Implementation class for Endpoint.
 */
public class EndpointImpl extends Endpoint implements CachedResult {

    private static final Translations TLNS = CoreGlobalization.getTranslations();

    private static final long serialVersionUID = -2386384694698373760L;

    /**
     * Version string that is recognized as 'all versions'.
     */
    public static final String ALL_VERSIONS = "ALL";

    /**
     * Used as the warning text when a deprecation assertion carries no text of its own.
     */
    private static final MLMessage DEFAULT_DEPRECATION_MESSAGE =
        TLNS.getMLMessage("core.mediation.default-deprecation-message");

    /**
     * Property key under which a max-transaction-time assertion holds its time value.
     */
    private static final String TRANSACTION_TIME = AssertionOntology.Properties.TRANSACTION_TIME_URI.toString();
    
    /**
     * Unspecified time.
     */
    public static final long UNSPECIFIED = -1L;

    /**
     * No session timeout.
     */
    public static final int NO_TIMEOUT = 0;
    
    /**
     * Built from the id and used alone by equals and hashCode.
     */
    private final QName _name;
    private final Address _address;
    /**
     * One QName per supported service interface, in the model's iteration order; duplicates are
     * kept.
     */
    private final List _interfaces;
    private final String _id;
    /**
     * Every hours-of-operation assertion on the endpoint; an empty list means no time restriction.
     */
    private final List _hooAssertions;
    /**
     * False until setCacheable is called; the copy constructor does not carry it over, so copies
     * report false.
     */
    private boolean _cacheable;

    /**
     * Holds the active flag and last-invocation time; copies made by the copy constructor share
     * this same instance, so a stamp made through either is seen by both.
     */
    private EndpointStatistics _statistics;

    /**
     * First matching assertion of its type, or null when the endpoint has none.
     */
    private IDeprecationAssertion _deprecationAssertion;
    private ISupportsVersionAssertion _versionAssertion;
    /**
     * Status read from the model, kept so setStatistics can seed the statistics with it.
     */
    private String _defaultEndpointStatus = null;
    
    /**
     * Each extract step walks the model's endpoint assertions on its own; statistics are not set
     * here, so the registry or caller must call setStatistics before availability is asked.
     */
    EndpointImpl(IEndpoint ep) {
        _id = ep.getId();
        _name = QNameUtils.toQName(ep.getId());
        _address = AddressFactory.getAddress(ep.getAddress());
        _interfaces = extractInterfaces(ep);
        _hooAssertions = getHoursOfOperationAssertions(ep);
        _deprecationAssertion = getDeprecationAssertion(ep);
        _versionAssertion = getVersionAssertion(ep);
        extractDefaultStatus(ep);
        extractPolicyPropagationScope(ep);
        extractAssertedResponseTime(ep);
        extractSessionTimeout(ep);
    }
    
    /**
     * A copy of the endpoint that shares its statistics, without its propagated policy and
     * computation.
     */
    @SuppressWarnings("unchecked")
    protected EndpointImpl(EndpointImpl epImpl) {
    	// Fields are copied by reference, so the interface and hours-of-operation lists are shared
    	// with the source.
    	_id = epImpl._id;
    	_name = epImpl._name;
    	_address = epImpl._address;
    	_interfaces = epImpl._interfaces;
    	_hooAssertions = epImpl._hooAssertions;
    	_deprecationAssertion = epImpl._deprecationAssertion;
    	_versionAssertion = epImpl._versionAssertion;
    	_defaultEndpointStatus = epImpl._defaultEndpointStatus;
    	_policyPropagationScope = epImpl._policyPropagationScope;
    	_assertedResponseTime = epImpl._assertedResponseTime;
    	_sessionTimeout = epImpl._sessionTimeout;
    	// Sharing statistics keeps the active state and last-invocation time common to the
    	// registered endpoint and all its per-invocation copies.
    	_statistics = epImpl._statistics;
    }

    public String getId() {
        return _id;
    }

    public QName getName() {
        return _name;
    }

    public List getInterfaceNames() {
        return _interfaces;
    }

    /**
     * {@inheritDoc}
     */
    public Address getAddress() {
        return _address;
    }

    /**
     * @return whether the address only names where the real addresses are looked up
     */
    public boolean isIndirect() {
        // True only when the address object is an IndirectAddress instance.
        return _address instanceof IndirectAddress;
    }

    /**
     * Returns a one-element list once the moment is strictly past the warning date; otherwise
     * returns the immutable shared empty list, which callers must not modify.
     */
    public Collection getWarningMessages(long moment) {
        if (hasDeprecationWarning(moment)) {
            List warnings = new ArrayList();
            warnings.add(getDeprecationWarningText());
            return warnings;
        }
        else {
            return Collections.EMPTY_LIST;
        }
    }
    
    /**
     * Null when the endpoint has no propagate-policy assertion; the selection then skips policy
     * propagation.
     */
    private Collection _policyPropagationScope = null;
    
    /**
     * {@inheritDoc}
     */
    public Collection getPolicyPropagationScope() {
        return _policyPropagationScope;
    }

    /**
     * Stays -1 unless a max-transaction-time assertion supplies a value.
     */
    private long _assertedResponseTime = UNSPECIFIED;
    
    /**
     * {@inheritDoc}
     */
    public long getAssertedResponseTime() {
        return _assertedResponseTime;
    }


    /**
     * Stays 0 unless a timeout assertion carries a numeric timeout.
     */
    private int _sessionTimeout = NO_TIMEOUT;
    
    /**
     * {@inheritDoc}
     */
    public int getSessionTimeout() {
        return _sessionTimeout;
    }
    
    
    /**
     * Null unless the selection has set a filtered policy on this per-invocation copy.
     */
    public Policy getPropagatedPolicy() {
		return _propagatedPolicy;
	}
	
	public void setPropagatedPolicy(Policy policy) {
		this._propagatedPolicy = policy;
	}

	/**
	 * Only the first propagate-policy assertion counts; any later one is ignored.
	 */
	private void extractPolicyPropagationScope(IEndpoint endpoint) {
        Collection assertions = endpoint.getEndpointAssertion();
        Iterator iter = assertions.iterator();
        while (iter.hasNext()) {
            IPolicyAssertion assertion = (IPolicyAssertion)iter.next();
            if (assertion instanceof IPropagatePolicyAssertion) {
                IPropagatePolicyAssertion ppa = (IPropagatePolicyAssertion)assertion;
                // The scope becomes an immutable one-element list, so the selection's scope check
                // tests that single value.
                _policyPropagationScope = Collections.singletonList(ppa.getAssertionScope());
                break;
            }
        }
    }
    
    /**
     * Matches on the declared type URI rather than the Java type, and the first match wins.
     */
    private void extractAssertedResponseTime(IEndpoint ep) {
        Collection assertions = ep.getEndpointAssertion();
        Iterator iter = assertions.iterator();
        while (iter.hasNext()) {
            IPolicyAssertion a = (IPolicyAssertion)iter.next();
            if (AssertionOntology.Classes.MAX_TXN_TIME_ASSERTION_URI.equals(a.getDeclaredType())) {
                // Precondition: the transaction-time property holds a Number; any other value
                // makes the cast throw and construction fail.
                Number n = (Number)a.getProperty(TRANSACTION_TIME);
                _assertedResponseTime = n.longValue();
                break;
            }
        }
    }
    
    /**
     * A timeout assertion whose value is not a Number is skipped, and the search goes on to the
     * next timeout assertion.
     */
    private void extractSessionTimeout(IEndpoint model) {
        Collection assertions = model.getEndpointAssertion();
        Iterator iter = assertions.iterator();
        while (iter.hasNext()) {
            IPolicyAssertion assertion = (IPolicyAssertion)iter.next();
            if (!assertion.getDeclaredType().equals(AssertionOntology.Classes.TIMEOUT_ASSERTION_URI)) {
                continue;
            }
            
            Object timeout = assertion.getProperty(AssertionOntology.Properties.TIMEOUT_URI);
            if (timeout instanceof Number) {
                // intValue truncates a fractional value, e.g. 30.9 becomes 30.
                _sessionTimeout = ((Number)timeout).intValue();
                break;
            }
        }
    }
    
    /**
     * Lets same-package code, the selection, attach the computation to a per-invocation copy.
     */
    protected void setComputation(EndpointComputation computation) {
        super.setComputation(computation);
    }
    
    public boolean isCacheable() {
        return _cacheable;
    }
    
    void setCacheable(boolean cacheable) {
        _cacheable = cacheable;
    }

    /**
     * The moment is ignored; entries never expire by time.
     */
    public boolean isValidInCache(long momentInTime) {
        // always...
        return true;
    }
    
    /**
     * Falls back to ALL both when there is no version assertion and when it names no version, e.g.
     * an assertion returning null still yields "ALL".
     */
    String getVersion() {
        String version;
        if (null == _versionAssertion) {
            version = ALL_VERSIONS;
        }
        else {
            version = _versionAssertion.getSupportedVersion();
        }

        return null == version ? ALL_VERSIONS : version;
    }
    
    /**
     * Both last-invocation accessors delegate to the shared statistics and need setStatistics
     * first.
     */
    public long getLastInvocationTime() {
        return _statistics.getLastInvocationTime();
    }

    public void setLastInvocationTime(long time) {
        _statistics.setLastInvocationTime(time);
    }

    /**
     * Checks run in a fixed order, so an endpoint that is both inactive and deprecated reports
     * EXPLICITLY_INACTIVE. It returns IS_AVAILABLE, which is null, when no hours apply or when any
     * interval of any hours-of-operation assertion contains the moment.
     */
    public String whyUnavailableAtMoment(long moment) {
        if (isExplicitlyInactive(moment)) {
            return EXPLICITLY_INACTIVE;
        }

        if (isDeprecatedAtMoment(moment)) {
            return DEPRECATED;
        }

        if (_hooAssertions.isEmpty()) {
            return IS_AVAILABLE;
        }

        Iterator i = _hooAssertions.iterator();
        while (i.hasNext()) {
            if (isAvailable((IHoursOfOperationAssertion) i.next(), moment)) {
                return IS_AVAILABLE;
            }
        }

        return HOO_UNAVAILABLE;
    }

    /**
     * Deprecated only strictly after the date: at exactly the deprecation millisecond the endpoint
     * is still usable.
     */
    boolean isDeprecatedAtMoment(long moment) {
        if (null == _deprecationAssertion) {
            return false;
        }
        
        XsdDateTime deprecationDate = _deprecationAssertion.getDeprecationDate();
        if (null == deprecationDate) {
            return false;
        }
        
        long deprecatedTime = deprecationDate.getTimeInMillis();
        return moment > deprecatedTime;
    }

    /**
     * Uses the same strict comparison as deprecation, but against the separate warning date, so a
     * warning can start before deprecation.
     */
    private boolean hasDeprecationWarning(long moment) {
        if (null == _deprecationAssertion) {
            return false;
        }
        
        XsdDateTime warningDate = _deprecationAssertion.getWarningDate();
        if (null == warningDate) {
            return false;
        }
        
        long warningTime = warningDate.getTimeInMillis();
        return moment > warningTime;
    }
    
    /**
     * The null branch is not reached from getWarningMessages, which first checks that the
     * assertion exists.
     */
    private String getDeprecationWarningText() {
        if (null == _deprecationAssertion) {
            return null;
        }
        String text = _deprecationAssertion.getDeprecationText();
        if (null == text) {
            return DEFAULT_DEPRECATION_MESSAGE.toString();
        }
        
        return text;
    }
    
    /**
     * Returns true as soon as one available interval of this assertion includes the moment.
     */
    private boolean isAvailable(IHoursOfOperationAssertion hoo, long moment) {
        Iterator i = hoo.getAvailableInterval().iterator();
        while (i.hasNext()) {
            IInterval interval = (IInterval) i.next();
            if (TimeUtils.includesInstant(interval, moment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws IllegalStateException when statistics were never set or were set to null.
     */
    private boolean isExplicitlyInactive(long now) {
        if (_statistics == null) {
            throw new IllegalStateException("Statistics not set on endpoint: " + this);
        }
        return !_statistics.isActive();
    }

    /** {@inheritDoc}. */
    public boolean equals(Object other) {
        // Two wrappers with the same name are equal even when one is a copy carrying a different
        // propagated policy.
        if (other instanceof EndpointImpl) {
            EndpointImpl ep = (EndpointImpl) other;
            return _name.equals(ep._name);
        }
        return false;
    }

    /** {@inheritDoc}. */
    public int hashCode() {
        return _name.hashCode();
    }

    public static final String EXPLICITLY_INACTIVE = "EXPLICITLY_INACTIVE";
    public static final String DEPRECATED = "DEPRECATED";
    public static final String HOO_UNAVAILABLE = "HOO_UNAVAILABLE";
    /**
     * Null marks availability, so callers test the reason for null rather than comparing with a
     * string.
     */
    public static final String IS_AVAILABLE = null;

    /**
     * Each supported service interface name is converted to a QName.
     */
    private static List extractInterfaces(IEndpoint ep) {
        ArrayList result = new ArrayList();

        Collection services = ep.getSupportsService();
        Iterator iter = services.iterator();
        while (iter.hasNext()) {
            IServiceInterface iface = (IServiceInterface)iter.next();
            result.add(QNameUtils.toQName(iface.getInterfaceName()));
        }

        return result;
    }

    private Policy _propagatedPolicy;
    /**
     * Only stores the model status; it takes effect when statistics are attached.
     */
    private void extractDefaultStatus(IEndpoint endpoint) {
        _defaultEndpointStatus = endpoint.getEndpointStatus();
    }

    /**
     * Passing null clears the statistics without initialising them, after which availability
     * checks throw.
     */
    public void setStatistics(EndpointStatistics statistics) {
        _statistics = statistics;
        if (statistics != null) {
            _statistics.initStatus(_defaultEndpointStatus);
        }
    }

    private List getHoursOfOperationAssertions(IEndpoint endpoint) {
        return getEndpointAssertions(endpoint, IHoursOfOperationAssertion.class);
    }

    private IDeprecationAssertion getDeprecationAssertion(IEndpoint endpoint) {
        return (IDeprecationAssertion) getOneEndpointAssertion(endpoint, IDeprecationAssertion.class);
    }

    private ISupportsVersionAssertion getVersionAssertion(IEndpoint endpoint) {
        return (ISupportsVersionAssertion) getOneEndpointAssertion(endpoint, ISupportsVersionAssertion.class);
    }

    /**
     * Returns the first match in the model's iteration order, or null when none matches.
     */
    private IPolicyAssertion getOneEndpointAssertion(IEndpoint endpoint, Class iface) {
        List found = getEndpointAssertions(endpoint, iface);
        if (found.isEmpty()) {
            return null;
        }
        return (IPolicyAssertion) found.get(0);
    }

    /**
     * Matches by Java type: an assertion is kept when its runtime class is the given interface or
     * implements it.
     */
    private List getEndpointAssertions(IEndpoint endpoint, Class iface) {
        List found = new ArrayList();
        Collection assertions = endpoint.getEndpointAssertion();
        Iterator i = assertions.iterator();
        while (i.hasNext()) {
            IPolicyAssertion assertion = (IPolicyAssertion) i.next();
            if (iface.isAssignableFrom(assertion.getClass())) {
                found.add(assertion);
            }
        }
        return found;
    }

}
