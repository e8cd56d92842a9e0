/*
 * Base class for Admin API delegates: it runs named model-store queries through the template,
 * saves client objects and creates new ones. Each finder follows the same path: it gets a named
 * query from getTemplate(), binds its parameters, then calls find with the result class. Objects
 * created by class get an identifier from a per-class subject-space prefix plus a generated UUID.
 * The prefix is computed once per class and cached in a synchronized static map shared by all
 * subclasses. The logger is per instance and the Globalization object is static.
 */
package com.galvofen.wsf.client;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.NotFoundException;
import com.galvofen.wsf.client.core.EnumeratedValue;
import com.galvofen.wsf.modelstore.adapter.AdapterObject;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdminSupport;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.support.uri.UUIDGenerator;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

/**
 * Base class for all Admin API delegate implementation classes.
 */
public abstract class BaseAdminImpl extends AdapterObjectAdminSupport {
    
    protected static final String TYPE_ORGANIZATION     = "Organization";
    protected static final String TYPE_USER             = "User";
    protected static final String TYPE_GROUP            = "Group";
    protected static final String TYPE_ROLE             = "Role";
    protected static final String TYPE_ENROLLMENT       = "Enrollment";
    protected static final String TYPE_SUBSCRIPTION     = "Subscription";
    protected static final String TYPE_SUBSCRIBABLE_SERVICE  
                                                        = "SubscribableService";
    protected static final String TYPE_SUBSCRIBER_ATTRIBUTE
                                                        = "SubscriberAttribute";
    protected static final String TYPE_MEMBER           = "Member";
    protected static final String TYPE_POLICY           = "Policy";
    protected static final String TYPE_CONDITION        = "PolicyCondition";
    protected static final String TYPE_ASSERTION        = "PolicyAssertion";

    
    private static final Translations TLNS =
        CatalogClientApiGlobalization.getTranslations();
    /**
     * One Globalization instance shared across the program; NameComparator reads its locale's
     * standard comparator through g11n().
     */
    private static Globalization g11n = Globalization.newInstance();    
    protected static Globalization g11n() { return g11n; }
    
    // hook to override type lookup for create.
    // handles case of admin-specific subtypes mapped to the same
    // ontology classes, e.g. GroupInfo vs. RoleInfo.
    BaseClientObject createClientObject(String type, String ns) {
        // The cast throws ClassCastException if the created object is not a BaseClientObject.
        return (BaseClientObject)create(type, ns);
    }
    BaseClientObject getClientObject(String uri) {
        return (BaseClientObject)get(uri);
    }

    // save with null namespace defaults to instance namespace.
    protected void save(BaseClientObject obj) {
        // An object with no namespace is logged at info level with its id and instance namespace,
        // then given that instance namespace. This happens before the save, so the template never
        // receives a null namespace from here.
        if(obj.getNamespace() == null) {
            MLMessage mlMsg =
                TLNS.getMLMessage("clientapi.common.null-namespace-preset-error");
            mlMsg.addArgument(obj.getId()); // target URI
            mlMsg.addArgument(obj.getInstanceNamespace());
            _logger.info(mlMsg);
            
            obj.setNamespace(obj.getInstanceNamespace());
        }
        getTemplate().save(obj);
    }

    // retrieve a single object having the given property value.
    // if multiple items have the value, logs a warning and returns the first.
    protected <T extends BaseClientObject> T findOneThingByPropertyValue(
        Class<T> typeIface, String propertyName, String propertyValue)
            throws NotFoundException {

        // A null or empty result gives null rather than throwing NotFoundException, so callers
        // must check for null.
        List<T> found = findThingsByPropertyValue(typeIface, propertyName, propertyValue);
        if(found == null || found.isEmpty()) {
            return null;
        }

        // A value shared by several objects is only a warning; the first element in the order find
        // returned wins.
        if(found.size() > 1) {
            MLMessage mlMsg =
                TLNS.getMLMessage("clientapi.common.multi-valued-property-error");
            mlMsg.addArgument(typeIface.getName());
            mlMsg.addArgument(propertyName);
            mlMsg.addArgument(propertyValue);
            
            getLogger().warn(mlMsg);
        }

        return found.get(0);
    }
    
    protected <T extends BaseClientObject> List<T> findThingsByPropertyValue(
        Class<T> typeIface, String propertyName, String propertyValue) {

        // Binds three parameters: the type to match, the named property of that type, and the
        // value as a literal.
        AdapterObjectQuery query = getTemplate().namedQuery("client.common.loadTypeByPropertyValue");
        query.typeParam(typeIface);
        query.predicateParam(typeIface, propertyName);
        query.literalParam(propertyValue);
        
        return getTemplate().find(typeIface, query);
    }

    // all objects of the given type for the current subject space.
    protected <T extends AdapterObject> Collection<T> findAllThings(
        Class ontType, Class<T> adaptType) {

        // Matches on ontType but adapts results to adaptType, unlike the one-argument overload,
        // which uses a different named query with adaptType for both.
        AdapterObjectQuery query = getTemplate().namedQuery("client.common.polymorphicLoadType");
        query.typeParam(ontType);
        return getTemplate().find(adaptType, query);
    }

    // all objects of the given type for the current subject space.
    protected <T extends AdapterObject> Collection<T> findAllThings(
        Class<T> adaptType) {

        // Same as the two-argument form but with the adapter class itself as the queried type.
        AdapterObjectQuery query = getTemplate().namedQuery("client.common.loadType");
        query.typeParam(adaptType);
        return getTemplate().find(adaptType, query);
    }
    
    // all enumerated values of the given type for the current subject space.
    protected Collection<EnumeratedValue> findEnumeratedValues(URI enumUri) {
    	// Binds the enumeration's URI instead of a class, and adapts every match to
    	// EnumeratedValue.
    	AdapterObjectQuery q = getTemplate().namedQuery("client.common.loadType");
    	q.uriParam(enumUri) ;
    	return getTemplate().find(EnumeratedValue.class, q );
    }
    
    /**
     * Built from getClass(), so log output is attributed to the concrete subclass, not this base
     * class.
     */
    private final Log _logger = CatalogClientApiGlobalization.getLog(getClass());

    
    protected final Log getLogger() { 
        return _logger;
    }
    
    /**
     * Throws IllegalStateException with the given message when the condition is false; returns
     * normally otherwise.
     */
    protected void checkAssert(boolean condition, String message) {
        if(!condition) {
            throw new IllegalStateException(message);
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //////// MOVE TO ModelStore or storage-specific utils
    
    private static Map _subjectSpace = Collections.synchronizedMap(new HashMap());
    /**
     * Derives a prefix from the class's lower-cased short name and the last segment of its
     * package. For example, a class Foo in package a.b.client gives the prefix ending in
     * fabric/client/foo-inst#. Two threads can both miss the cache and compute it, but both store
     * the same string.
     */
    protected static String getDefaultSubjectSpace(Class clazz) {
        String defaultSS = (String)_subjectSpace.get(clazz);
        if(defaultSS == null) {
            String type = ClassUtils.getShortClassName(clazz).toLowerCase();
            // last segment of the package name
            String space = clazz.getName().substring(0, clazz.getName().lastIndexOf('.'));
            space = space.substring(space.lastIndexOf('.') + 1);
            defaultSS =  "fc://fabric/" + space + "/" + type + "-inst#";
            _subjectSpace.put(clazz, defaultSS);
        }
        return defaultSS;
    }
  
    protected BaseClientObject create(Class clazz) {
        // The short class name is the type, and the prefix plus a fresh UUID is the new object's
        // identifier.
        return (BaseClientObject)create(
            ClassUtils.getShortClassName(clazz),
            getDefaultSubjectSpace(clazz) + UUIDGenerator.generate());
    }
}
