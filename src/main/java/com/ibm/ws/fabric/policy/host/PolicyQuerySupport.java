package com.ibm.ws.fabric.policy.host;

import com.ibm.websphere.fabric.policy.AbstractCoordinate;
import com.ibm.websphere.fabric.policy.PolicyCoordinates;
import com.ibm.websphere.fabric.policy.ReferenceCoordinate;
import com.ibm.websphere.fabric.policy.ValueCoordinate;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.websphere.fabric.types.PropertyMap;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.model.policy.PolicyOntology;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.wsf.engine.policy.impl.PolicyManagerHost;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.galvofen.wsf.model.policy.IPolicy;
import com.galvofen.wsf.model.policy.IPolicyCondition;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The host's support for composing policies: the catalog's policies in force at a moment that
 * apply to some coordinates, and what the catalog's metadata says of their assertions.
 * <p>
 * A policy applies when it has no target or its target is the thing of one of the coordinates,
 * and each of its conditions holds. A condition's statement reads {@code <uri> = <value>}: it
 * holds when a coordinate of dimension {@code <uri>} stands at the thing {@code <value>}, or a
 * coordinate plots {@code <value>} on the axis {@code <uri>}.
 * </p>
 */
public class PolicyQuerySupport {

    /**
     * The policies a composer takes assertions from: the business cloud takes all, the technical
     * cloud leaves out the business assertions (process variations).
     */
    public enum PolicyCloud {
        BUSINESS, TECHNICAL
    }

    private static final Log LOG = CoreGlobalization.getLog(PolicyQuerySupport.class);

    private static final String BUSINESS_ASSERTION =
        PolicyOntology.Classes.PROCESS_VARIATION_ASSERTION_CURI.toString();

    private PolicyManagerHost _host;
    private AssertionsMetadata _metadata;

    public void setPolicyManagerHost(PolicyManagerHost host) {
        _host = host;
    }

    public void setAssertionsMetadata(AssertionsMetadata metadata) {
        _metadata = metadata;
    }

    /**
     * @return the policies in force at the moment that apply to the coordinates
     */
    public List<IPolicy> findPolicies(PolicyCoordinates coordinates, Moment moment) {
        List<AbstractCoordinate> coords = coordinates.getCoordinates();
        Set<String> ids = new HashSet<String>();
        for (AbstractCoordinate c : coords) {
            String id = idOf(c);
            if (null != id) {
                ids.add(id);
            }
        }
        List<IPolicy> found = new ArrayList<IPolicy>();
        for (Iterator i = _host.getEffectivePolicyRules(moment.getTimeInMillis()).iterator(); i.hasNext();) {
            IPolicy policy = (IPolicy) i.next();
            URI target = policy.getPolicyTarget();
            if ((null == target || ids.contains(target.toString())) && conditionsHold(policy, coords)) {
                found.add(policy);
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(found.size() + " policies apply to " + coordinates);
        }
        return found;
    }

    /**
     * @param assertionTypeUri the URI of an assertion type
     * @return whether the cloud takes assertions of the type
     */
    public boolean isInCloud(String assertionTypeUri, PolicyCloud cloud) {
        if (PolicyCloud.BUSINESS == cloud) {
            return true;
        }
        ClassInfo type = _metadata.getClassInfo(assertionTypeUri);
        if (null == type) {
            return !BUSINESS_ASSERTION.equals(assertionTypeUri);
        }
        for (ClassInfo c : type.getAllSuperClasses()) {
            if (BUSINESS_ASSERTION.equals(c.getTypeUri().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two assertions of a type conflict when a single-valued property of the type has a value in
     * both, and the values differ.
     */
    public boolean conflict(IPolicyAssertion first, IPolicyAssertion second) {
        ClassInfo type = _metadata.getClassInfo(first.getDeclaredType().toString());
        if (null == type) {
            return false;
        }
        for (PropertyInfo p : type.getAllProperties()) {
            if (p.isFunctional() && !p.isAnnotationProperty()) {
                Object a = comparable(first.getProperty(p.getTypeUri()));
                Object b = comparable(second.getProperty(p.getTypeUri()));
                if (null != a && null != b && !a.equals(b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the values of the assertion's properties, typed by the ranges of the properties
     */
    public PropertyMap instanceProperties(IPolicyAssertion assertion) {
        PropertyMap map = new PropertyMap();
        ClassInfo type = _metadata.getClassInfo(assertion.getDeclaredType().toString());
        if (null == type) {
            return map;
        }
        for (PropertyInfo p : type.getAllProperties()) {
            Object value = assertion.getProperty(p.getTypeUri());
            if (null == value || p.isAnnotationProperty()) {
                continue;
            }
            String xsdType = null == p.getOneInRange() ? TypedValue.XSD_STRING : p.getOneInRange().toString();
            Collection values = value instanceof Collection ? (Collection) value : java.util.Collections.singleton(value);
            for (Iterator i = values.iterator(); i.hasNext();) {
                map.addValue(p.getTypeUri().toString(), new TypedValue(comparable(i.next()).toString(), xsdType));
            }
        }
        return map;
    }

    private static boolean conditionsHold(IPolicy policy, List<AbstractCoordinate> coords) {
        Collection conditions = policy.getPolicyCondition();
        if (null == conditions) {
            return true;
        }
        for (Iterator i = conditions.iterator(); i.hasNext();) {
            String statement = ((IPolicyCondition) i.next()).getConditionStatement();
            int eq = null == statement ? -1 : statement.indexOf('=');
            if (eq < 0 || !holds(statement.substring(0, eq).trim(), statement.substring(eq + 1).trim(), coords)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Policy " + policy.getId() + " does not apply: " + statement);
                }
                return false;
            }
        }
        return true;
    }

    private static boolean holds(String uri, String value, List<AbstractCoordinate> coords) {
        for (AbstractCoordinate c : coords) {
            if (uri.equals(c.getDimension()) && value.equals(idOf(c))) {
                return true;
            }
            if (c instanceof ValueCoordinate) {
                TypedValue point = ((ValueCoordinate) c).getPlotPoints().get(uri);
                if (null != point && value.equals(point.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String idOf(AbstractCoordinate c) {
        if (c instanceof ReferenceCoordinate) {
            return ((ReferenceCoordinate) c).getId();
        }
        TypedValue id = ((ValueCoordinate) c).getPlotPoints().get(ValueCoordinate.ID_AXIS);
        return null == id ? null : id.getValue();
    }

    /**
     * A thing compares by its URI, values of a property with several values as a set.
     */
    private static Object comparable(Object value) {
        if (value instanceof IThing) {
            return ((IThing) value).getURI();
        }
        if (value instanceof Collection) {
            Set<Object> set = new HashSet<Object>();
            for (Iterator i = ((Collection) value).iterator(); i.hasNext();) {
                set.add(comparable(i.next()));
            }
            return set.isEmpty() ? null : set;
        }
        return value;
    }
}
