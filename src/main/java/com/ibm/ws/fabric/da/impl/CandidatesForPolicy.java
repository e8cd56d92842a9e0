/*
 * Once its four setters are called, getCandidates asks the stepwise selection facilities for the
 * endpoints of the interface and environment named in the context's selection properties. It then
 * runs each endpoint through three filters in order: a non-null address it can use, a quality
 * match against the selection policy minus its version assertions, and fulfilment of the
 * endpoint's own required assertions. The endpoints that pass are then filtered by version,
 * against the version the policy asks for or else the highest version among them. Each rejected
 * item gets its reason key and is reported to the probe once, at the first filter it fails. Only
 * accepted items reach the returned list.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.types.Cost;
import com.ibm.websphere.fabric.da.types.Score;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.websphere.fabric.policy.ComputePolicyJob;
import com.ibm.websphere.fabric.policy.PolicyCoordinates;
import com.ibm.websphere.fabric.policy.PolicyException;
import com.ibm.websphere.fabric.policy.ReferenceCoordinate;
import com.ibm.ws.fabric.da.report.FindCandidatesProbe;
import com.ibm.ws.fabric.da.sca.stock.CandidateItemImpl;
import com.ibm.ws.fabric.policy.compose.ComposedAssertion;
import com.ibm.ws.fabric.policy.spring.PolicySubsystem;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.mediation.Address;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.IndirectAddress;
import com.galvofen.wsf.engine.mediation.InitialCandidatesRequest;
import com.galvofen.wsf.engine.mediation.ScaAddressable;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.engine.mediation.impl.AddressFactory;
import com.galvofen.wsf.engine.mediation.impl.MatchResult;
import com.galvofen.wsf.engine.mediation.impl.OldPolicyMatcher;
import com.galvofen.wsf.engine.mediation.impl.VersionStringComparator;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.impl.AssertionImpl;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.model.assertion.ISupportsVersionAssertion;
import com.galvofen.wsf.model.service.IEndpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the endpoints that may serve a request under its selection policy: the catalog's
 * endpoints of the request's interface (in its environment) that can be addressed, satisfy the
 * policy, whose own requirements the policy fulfils, and support the version asked for (else the
 * latest version). Each endpoint left out is reported with why.
 */
class CandidatesForPolicy {

    /**
     * These selection-context properties are read by findInitialCandidates; a missing interface
     * means no candidates, and a missing environment is passed on as null.
     */
    static final String INTERFACE_PROPERTY = "http://www.webifysolutions.com/context/interface";
    static final String ENVIRONMENT_PROPERTY = "http://www.webifysolutions.com/2005/10/catalog/governance#Environment";
    /** The dimension under which an endpoint's own policies are composed. */
    static final String ENDPOINT_DIMENSION = "http://www.webifysolutions.com/2005/10/catalog/service#Endpoint";

    private static final String SUPPORTS_VERSION = AssertionOntology.Classes.SUPPORTS_VERSION_ASSERTION_URI.toASCIIString();
    /**
     * This version is given to an endpoint with no version assertion or a null version; such an
     * endpoint is accepted whatever version is asked for and never counts toward the latest.
     */
    private static final String ALL_VERSIONS = "ALL";

    private final FindCandidatesProbe _probe;
    /**
     * When true, addresses must be ones the SCA container can call; see isAddressable.
     */
    private final boolean _isForSCA;
    /**
     * These four are set after construction and must be in place before getCandidates; _facilities
     * is used only when the context names an interface.
     */
    private Context _context;
    private StepwiseSelectionFacilities _facilities;
    private CompositePolicy _policy;
    private PolicySubsystem _policySubsys;

    CandidatesForPolicy(FindCandidatesProbe probe, boolean isForSCA) {
        _probe = probe;
        _isForSCA = isForSCA;
    }

    /**
     * @return the candidates left, none rejected; empty when none is left
     */
    CandidateList getCandidates() {
        CandidateList candidates = new CandidateList();
        Collection<IEndpoint> initial = findInitialCandidates();
        if (initial.isEmpty()) {
            _probe.reportNoInitialCandidates();
            return candidates;
        }
        // The goal holds every assertion of the policy except the version ones, so the matcher
        // never sees a version; the version is checked separately after matching.
        Policy goal = new Policy(null);
        String version = null;
        // Only an EngineCompositePolicy yields engine assertions; a null or other policy leaves
        // the goal empty and asks for no version.
        Policy policy = _policy instanceof EngineCompositePolicy
            ? ((EngineCompositePolicy) _policy).asEnginePolicy() : null;
        for (int i = 0; policy != null && i < policy.getAssertionCount(); i++) {
            Assertion a = policy.getAssertionAt(i);
            if (SUPPORTS_VERSION.equals(a.getType())) {
                // With several version assertions the last one wins; one that versionOf cannot
                // read sets the version back to null, which selects the latest.
                version = versionOf(a);
            } else {
                goal.addAssertion(a);
            }
        }
        OldPolicyMatcher matcher = new OldPolicyMatcher();
        List<CandidateItemImpl> matching = new ArrayList<CandidateItemImpl>();
        List<String> versions = new ArrayList<String>();
        for (IEndpoint ep : initial) {
            CandidateItemImpl item = new CandidateItemImpl();
            item.setEndpointId(ep.getId());
            // An endpoint without an address yields null here and is rejected as unaddressable.
            Address address = ep.getAddress() == null ? null : AddressFactory.getAddress(ep.getAddress());
            if (!isAddressable(address)) {
                reject(item, "da.impl.findCandidates.endpointNotAddressable");
                _probe.reportAsUnaddressable(item);
                continue;
            }
            item.setAddress(address instanceof ScaAddressable
                ? ((ScaAddressable) address).getScaAddress() : address.toString());
            MatchResult match = matcher.match(goal, ep);
            if (!match.isQualityMatch()) {
                reject(item, "da.impl.findCandidates.invokerPolicyMismatch");
                _probe.reportSelectionPolicyMismatch(item);
                continue;
            }
            // Score and cost are set only on items that matched; items rejected for a policy
            // mismatch carry neither.
            item.setScore(new Score(match.getScore()));
            item.setCost(new Cost(match.getCost()));
            if (!requirementsFulfilled(ep)) {
                reject(item, "da.impl.findCandidates.endpointRequirementMismatch");
                _probe.reportEndpointRequirementUnfulfilled(item);
                continue;
            }
            // matching and versions grow together, so index i of each refers to the same endpoint
            // in the version pass below.
            matching.add(item);
            versions.add(versionOf(ep));
        }
        String latest = null;
        for (String v : versions) {
            // Keeps the highest non-ALL version by the engine's version comparator; the first real
            // version is taken without comparing, and when every kept endpoint is ALL, latest
            // stays null.
            if (!ALL_VERSIONS.equals(v) && (latest == null || VersionStringComparator.getInstance().compare(v, latest) > 0)) {
                latest = v;
            }
        }
        for (int i = 0; i < matching.size(); i++) {
            CandidateItemImpl item = matching.get(i);
            String v = versions.get(i);
            // Example: kept versions 1.0, ALL, 2.0 with 2.0 ranked latest. With no version asked,
            // ALL and 2.0 are added and 1.0 is rejected as not latest; with 1.0 asked, 1.0 and ALL
            // are added and 2.0 is rejected as unacceptable. v is never null, because
            // versionOf(IEndpoint) turns a missing version into ALL.
            if (ALL_VERSIONS.equals(v) || v.equals(version != null ? version : latest)) {
                candidates.addCandidate(item);
            } else if (version != null) {
                reject(item, "da.impl.findCandidates.endpointVersionsUnacceptable");
                _probe.reportAsUnusableVersion(item);
            } else {
                reject(item, "da.impl.findCandidates.endpointNotLatestVersion");
                _probe.reportNotLatestVersion(item);
            }
        }
        return candidates;
    }

    private Collection<IEndpoint> findInitialCandidates() {
        final String interfaceName = property(INTERFACE_PROPERTY);
        final String environment = property(ENVIRONMENT_PROPERTY);
        // Without an interface the facilities are not asked, and getCandidates then reports no
        // initial candidates.
        if (interfaceName == null) {
            return Collections.emptyList();
        }
        try {
            // The interface URI is always null, so the lookup goes by interface name and
            // environment only.
            return _facilities.findInitialCandidates(new InitialCandidatesRequest() {
                public String getInterfaceName() {
                    return interfaceName;
                }

                public String getInterfaceUri() {
                    return null;
                }

                public String getRequiredEnvironment() {
                    return environment;
                }
            });
        } catch (EndpointNotFoundException e) {
            return Collections.emptyList();
        } catch (InvalidContextException e) {
            return Collections.emptyList();
        }
    }

    /**
     * An SCA request needs an address the container can call (an SCA address or a web service's
     * URL), or an indirect one that resolves to such addresses.
     */
    private boolean isAddressable(Address address) {
        if (address == null) {
            return false;
        }
        // Outside SCA any non-null address is accepted.
        return !_isForSCA || address instanceof ScaAddressable || address instanceof IndirectAddress;
    }

    /**
     * The policies aimed at the endpoint itself state what it requires: each required assertion
     * of theirs needs an assertion of its type in the selection policy.
     */
    private boolean requirementsFulfilled(IEndpoint ep) {
        // Without a policy subsystem no endpoint requirement is checked, so every endpoint passes.
        if (_policySubsys == null) {
            return true;
        }
        PolicyCoordinates coordinates = new PolicyCoordinates();
        // The endpoint's id under the endpoint dimension is the only coordinate, so the composed
        // policy covers just that endpoint.
        coordinates.addCoordinate(new ReferenceCoordinate(ENDPOINT_DIMENSION, ep.getId()));
        ComputePolicyJob job = new ComputePolicyJob();
        job.setPolicyCoordinates(coordinates);
        com.ibm.websphere.fabric.types.CompositePolicy required;
        try {
            required = _policySubsys.getTechincalPolicyComposer().computePolicy(job);
        } catch (PolicyException e) {
            // A composition failure rejects the endpoint as having unfulfilled requirements.
            return false;
        }
        for (int i = 0; i < required.getAssertionCount(); i++) {
            Object a = required.getAssertionAt(i);
            // Only required composed assertions count; optional ones and non-composed entries are
            // skipped. The type is looked up in the whole selection policy, version assertions
            // included.
            if (a instanceof ComposedAssertion
                    && new AssertionImpl(((ComposedAssertion) a).getAssertionModel()).isRequired()) {
                String type = ((ComposedAssertion) a).getTypeUri();
                // A null policy fails any required assertion; one assertion of the same type
                // satisfies it, whatever that assertion's values.
                if (_policy == null || !_policy.getAssertionsForType(type).iterator().hasNext()) {
                    return false;
                }
            }
        }
        return true;
    }

    private String property(String name) {
        // A null context and an unset property both give null.
        TypedValue value = _context == null ? null : _context.getSelectionProperty(name);
        return value == null ? null : value.getValue();
    }

    private static String versionOf(Assertion a) {
        // Only an AssertionImpl wrapping a version assertion model is read; anything else gives
        // null.
        if (a instanceof AssertionImpl && ((AssertionImpl) a).getAssertionModel() instanceof ISupportsVersionAssertion) {
            return ((ISupportsVersionAssertion) ((AssertionImpl) a).getAssertionModel()).getSupportedVersion();
        }
        return null;
    }

    private static String versionOf(IEndpoint ep) {
        // The endpoint's first version assertion decides; any later ones are ignored.
        for (Iterator i = ep.getEndpointAssertion().iterator(); i.hasNext();) {
            Object a = i.next();
            if (a instanceof ISupportsVersionAssertion) {
                String v = ((ISupportsVersionAssertion) a).getSupportedVersion();
                return v == null ? ALL_VERSIONS : v;
            }
        }
        return ALL_VERSIONS;
    }

    /**
     * Records the message key on the item; each caller reports the item to the probe right after.
     */
    private static void reject(CandidateItemImpl item, String reasonKey) {
        item.reject(reasonKey);
    }

    void setContext(Context context) {
        _context = context;
    }

    void setFacilities(StepwiseSelectionFacilities facilities) {
        _facilities = facilities;
    }

    void setPolicy(CompositePolicy policy) {
        _policy = policy;
    }

    void setPolicySubsys(PolicySubsystem policySubsys) {
        _policySubsys = policySubsys;
    }
}
