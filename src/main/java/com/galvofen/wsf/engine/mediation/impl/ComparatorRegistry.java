/*
 * Picks and caches the AssertionComparator used to score assertions of a given type. comparatorFor
 * looks the type up in an instance-level table. On a miss, createComparator builds one. It prefers
 * a comparator class named by the assertion itself, then a composite of per-property comparators
 * when the type's properties name any, and otherwise the shared TypeComparator. Built comparators
 * stay cached per type until clearCaches empties the table, so later class or annotation changes
 * take effect only after that call.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.AssertionComparator;
import com.galvofen.wsf.engine.policy.AssertionPropertyComparator;
import com.galvofen.wsf.engine.policy.impl.AssertionImpl;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public final class ComparatorRegistry {
    
    /**
     * Shared by every registry instance. It is returned when no class or annotated property
     * applies, and when loading or creating the named comparator class fails.
     */
    private static final AssertionComparator DEFAULT_COMPARATOR = new TypeComparator();
    
    private static final Translations TLNS = CoreGlobalization.getTranslations();
    
    private static final Log LOG = CoreGlobalization.getLog(ComparatorRegistry.class);
    
    /**
     * Maps an assertion's type to the comparator built for it; comparatorFor fills it lazily.
     */
    private final Hashtable _comparators;

    
    /** construct an instance of <code>ComparatorRegistry</code>.
     */
    public ComparatorRegistry () {
        _comparators = new Hashtable();
    }

    public AssertionComparator comparatorFor(Assertion assertion) {
        // The cache key is the assertion type, so every assertion of one type shares the
        // comparator created for the first one seen.
        AssertionComparator c = (AssertionComparator) _comparators.get(assertion.getType());
        if (c == null) {
            c = createComparator(assertion);
            _comparators.put(assertion.getType(), c);
            if (LOG.isInfoEnabled()) {
                String cname = c.getClass().getName();
                // Keeps only the simple class name for the log, e.g. a.b.TypeComparator becomes
                // TypeComparator; with no dot, lastIndexOf gives -1 and the whole name is kept.
                cname = cname.substring(cname.lastIndexOf(".") + 1);
                MLMessage msg = TLNS.getMLMessage("core.mediation.comparator-for-assertion");
                msg.addArgument(cname);
                msg.addArgument(assertion.getType());
                LOG.info(msg);
            }
        }
        // Traced on every lookup, hit or miss, while the info message above is logged only when a
        // new comparator is created.
        if (LOG.isTraceEnabled()) {
            String cname = c.getClass().getName();
            cname = cname.substring(cname.lastIndexOf(".") + 1);
            MLMessage msg = TLNS.getMLMessage("core.mediation.comparator-for-assertion");
            msg.addArgument(cname);
            msg.addArgument(assertion.getType());
            LOG.trace(msg);
        }
        return c;
    }

    public void clearCaches() {
        _comparators.clear();
    }
    
    private AssertionComparator createComparator(Assertion assertion) {
        AssertionImpl a = (AssertionImpl) assertion;
        try {
            // A null class means the assertion names no comparator of its own, and the choice
            // falls through to the property-based comparator below.
            Class c = a.getAssertionComparatorClass(getClass().getClassLoader());
            if (c != null) {
                try {
                    return (AssertionComparator) c.newInstance();
                } catch (Exception ex) {
                    LOG.error(ex);
                    // The class was found but could not be instantiated or cast; the default is
                    // returned instead, and comparatorFor caches it for the type.
                    return DEFAULT_COMPARATOR;
                }
            }
        } catch (ClassNotFoundException ex) {
            LOG.error(ex);
            return DEFAULT_COMPARATOR;
        }
        // The assertion's model is cast to IMetadataView so that its class metadata can be read.
        IMetadataView view = (IMetadataView) a.getAssertionModel();
        ClassInfo classInfo = view.getClassInfo();
        Set props = comparedProperties(classInfo);
        if (props.isEmpty()) {
            if (LOG.isInfoEnabled()) {
                MLMessage msg = TLNS.getMLMessage("core.mediation.default-comparator-for-assertion");
                msg.addArgument(a.getType());
                LOG.info(msg);
            }
            return DEFAULT_COMPARATOR;
        }
        return createPropertyComparator(a, props);
    }

    /**
     * The properties of the type that name a property comparator, whether or not the assertion
     * at hand gives them a value: the comparator is kept for every assertion of the type.
     */
    private static Set comparedProperties(ClassInfo classInfo) {
        Set props = new HashSet();
        for (Iterator iter = classInfo.getAllProperties().iterator(); iter.hasNext(); ) {
            PropertyInfo prop = (PropertyInfo) iter.next();
            if (prop.getAnnotation(CoreOntology.Annotations.ASSERTION_PROPERTY_COMPARATOR_URI, String.class) != null) {
                props.add(prop);
            }
        }
        return props;
    }

    private AssertionComparator createPropertyComparator(AssertionImpl assertion, Set props) {
        CompositePropertyComparator cc = new CompositePropertyComparator();
        for (Iterator iter = props.iterator(); iter.hasNext(); ) {
            PropertyInfo prop = (PropertyInfo) iter.next();
            String name = prop.getTypeUri().toString();
            try {
                Class c = assertion.getAssertionPropertyComparatorClass(name, getClass().getClassLoader());
                // Each property comparator is keyed by the property's type URI, the same key
                // CompositePropertyComparator looks up in compare. Any failure loading or
                // instantiating the class is logged and leaves that property without a comparator,
                // so it is skipped when scoring.
                cc.registerComparator(prop.getTypeUri(),
                    (AssertionPropertyComparator) c.newInstance());
            } catch (Exception ex) {
                LOG.error(ex);
            }
        }
        return cc;
    }
}
