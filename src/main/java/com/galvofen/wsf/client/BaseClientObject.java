package com.galvofen.wsf.client;

import com.ibm.websphere.repository.base.BaseOntology;
import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.modelstore.session.IPersistedObject;
import com.ibm.ws.fabric.modelstore.session.StoredSet;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.MLString;
import com.ibm.ws.fabric.support.g11n.TextNormalizer;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.util.LocaleUtils;
import com.galvofen.support.xsd.XsdPlain;
import com.galvofen.wsf.client.core.EnumeratedValue;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.adapter.AdapterObject;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.URIs;
import com.galvofen.wsf.triples.util.RandomUriGenerator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;

/**
 * Client-side adapter over a persisted thing; equality and hashing rely only on the persisted id.
 */
public abstract class BaseClientObject extends AdapterObject {
    
    /** Marker indicating no language tag has been specified */
    private static final String UNKNOWN_TAG = "(unknown)@";    
    private static final Translations TLNS =
        CatalogClientApiGlobalization.getTranslations();
    private static final CUri LABEL_URI = CUri.create("http://www.w3.org/2000/01/rdf-schema#label");
    private static final CUri COMMENT_URI = CUri.create("http://www.w3.org/2000/01/rdf-schema#comment");

    // TODO: Extend generator support to allow
    // GUIDs and other standard/good URI schemes
    private static final RandomUriGenerator URI_GENERATOR =
        new RandomUriGenerator();
   
    public abstract URI getOntologyNamespace();
    public abstract URI getInstanceNamespace();
    
    public boolean isReadOnly() {
        // The cast requires the persisted object to also implement IMetadataView.
        return ((IMetadataView)getPersisted()).isReadOnly();
    }  
    
  //// IMPLEMENT IThings CONVENTIONS
    
    public URI getNamespace() {
        // The namespace is stored in the ONTOLOGY_URI property and is null until it is set;
        // BaseAdminImpl.save fills a null one from getInstanceNamespace().
        return (URI)getThing().getProperty(
            BaseOntology.Properties.ONTOLOGY_URI);
    }
    
    public void setNamespace(URI uri) {
        getThing().setProperty(
            BaseOntology.Properties.ONTOLOGY_URI, uri);
    }
    
    public IThing getDelegate(BaseClientObject obj) {
        return ( obj == null ? null : obj.getThing() );
    } 
    
    /////
    //   TODO: extend AO/stores to support chained properties--
    //   synch the stores' support for multiple labels with client support.
    //   then rename the monovalued methods (getName, setName) to
    //   (getLabel, setLabel)
    
    public String getId() {
        return getPersisted().getId();
    }
    
    public URI getUri() {
        return getPersisted().getURI();
    }
    
    public URI getDeclaredType() {
        return (URI) getPersisted().getDeclaredType();
    }
    
    public String getName() {
        StoredSet set = (StoredSet)
            ((IPersistedObject)getPersisted()).getProperty(LABEL_URI);
        // An object with no label falls back to its URI fragment, whereas getDescription returns
        // null in that case.
        return toString(set, true);
    }
    
    // hack until true multi-label support is created
    public MLString getAllNameStrings() {
        StoredSet set = (StoredSet)
            ((IPersistedObject)getPersisted()).getProperty(LABEL_URI);
        return (MLString) set.asMLString();
    }
    
    public void setName(String value) {
        // Null clears the label; otherwise the text is normalized and tagged with the root locale,
        // not the caller's locale.
        TypedLexicalValue val = (value == null ? null :
            TypedLexicalValue.createPlain(
                TextNormalizer.normalize(value), currentLanguageTag()));
        ((IPersistedObject)getPersisted()).setProperty(LABEL_URI, val);
    }
    
    public String getDescription() {
        StoredSet set = (StoredSet)
            ((IPersistedObject)getPersisted()).getProperty(COMMENT_URI);
        return toString(set, false);
    }
    
    // hack until true multi-label support is created
    public MLString getAllDescriptionStrings() {
        StoredSet set = (StoredSet)
            ((IPersistedObject)getPersisted()).getProperty(COMMENT_URI);
        return (MLString) set.asMLString();
    }
    
    public void setDescription(String value) {
        TypedLexicalValue val = (value == null ? null :
            TypedLexicalValue.createPlain(
                TextNormalizer.normalize(value), currentLanguageTag()));
        ((IPersistedObject)getPersisted()).setProperty(COMMENT_URI, val);
    }

    /**
     * Order of preference is the multilingual string, then the single Java value, then the
     * fragment or null. A lone value carrying the unknown-tag marker is returned as its raw
     * lexical form, and that cast requires it to be an XsdPlain.
     */
    private String toString(StoredSet set, boolean defaultNoValueToFragment) {
        /* this method is needed for invalid settings of xsd:string values */
        MLString mlstr = set.asMLString();
        if(mlstr != null) {
            String str = mlstr.toString();            
            if(str.startsWith(UNKNOWN_TAG) && set.size() == 1) {
                return ((XsdPlain) set.getOneAsJava()).getLexical();
            }
            return str;
        }
        
        Object obj = set.getOneAsJava();
        if(obj != null) {
            return obj.toString();
        }
        
        // getFragment() is null when the URI has no '#' part, so a name can still be null.
        return defaultNoValueToFragment ? getUri().getFragment() : null;
    }
    
    private static String currentLanguageTag() {
        // Always the root locale, whatever locale the user has, so every label and comment written
        // here carries the same tag.
        return LocaleUtils.rootLocale().toString();
    }
    
    public Date getCreated() {
        return getPersisted().getDateCreated();
    }
    
    public Date getModified() {
        return getPersisted().getDateModified();
    }
    
    // subclasses can override with actual logic, e.g. inspect referents
    public boolean isDeletable() {
        return true;
    }

    // NOTE name String to avoid collision with getProperty(URI).
    // NOTE that property names are in String format, e.g. foo, instead of
    // a typed URI, e.g. http://foo#bar
    public Set propertyNameSet() {
        Set names = getPersisted().propertyNameSet();
        return asStrings(names);
    }
    
    public Collection getProperty(String name) {
        return getAdaptedProperty(name).asAdaptedJavaValues();        
    }
    public Collection getPropertyAsTypedLexicals(String name) {
        try {
            // Only the missing-type failure becomes an empty set. It is recognised by the
            // translated message text, so changing that catalog entry makes the exception
            // propagate instead.
            return getAdaptedProperty(name).asTypedLexicalValues();
        } catch (IllegalStateException isx) {
            if(messageContainsSnippet(isx, TLNS.getMLMessage("clientapi.common.adapter-object-type-not-found").toString())) {
                return Collections.EMPTY_SET;
            } else {
                throw isx;
            }
        }
    }
        
    private boolean messageContainsSnippet(Throwable t, String snippet) {
        String msg = t.getMessage();
        return ( msg != null && msg.indexOf(snippet) >= 0 );
    }
    
    public void setProperty(String name, Collection values) {
        PropertyValueAdapter value = getAdaptedProperty(name, values);
        // using getPersisted() sets chained properties validly.
        // calling this.setProperty() for chained properties
        // would set a new namespace-specific property value!
        getPersisted().setProperty(name, value.asUnadaptedValues());
    }
    
    public void setProperty(String name, Object value) {
        // Null becomes an empty list, a Collection is passed through, and any other value becomes
        // a one-element list.
        setProperty(name, toCollection(value));
    }

    //// IMPLEMENT IAdapterSupport CONVENTIONS
    
    protected BaseClientObject a4t(IThing thing) {
        if(thing == null) {
            return null;
        }
        
        return(BaseClientObject) adapterForThing(thing);
    }
    
    protected Collection a4t(Collection things) {
        // IThings are adapted while other values are kept as they are. The list is then sorted by
        // name, so callers get name order, not store order.
        ArrayList list = new ArrayList(things.size());
        for (Iterator i = things.iterator(); i.hasNext();) {
            Object value = i.next();
            list.add(value instanceof IThing
                ? a4t((IThing) value)
                : value);
        }
        sort(list);
        return list;
    }

    protected void sort(List list) {
        Collections.sort(list, new NameComparator());
    }
    
    protected Collection a4t(Collection things, Class typeFilter) {
        // The filter runs after adaptation, so typeFilter is tested against adapter classes, not
        // IThing.
        Collection adapters = a4t(things);
        for (Iterator i = adapters.iterator(); i.hasNext();) {
            Object value = i.next();
            if(!typeFilter.isInstance(value)) {
                i.remove();
            }
        }
        return adapters;
    }
    
    public IThing getThing() {
        return getPersisted();
    }
    
    /**
     * Find objects of the given type whose given property has a value matching 
     * the given entity.
     */
    protected List findThingsByPropertyValue(Class typeIface, String propertyName, BaseClientObject propertyValue) {
   
        // Goes through the session, unlike the template-based variant in BaseAdminImpl, and
        // matches a referenced object instead of a literal.
        AdapterObjectQuery query = getSession().namedQuery("client.common.loadTypeByPropertyThing");
        query.typeParam(typeIface);
        query.predicateParam(typeIface, propertyName);
        query.adapterParam(propertyValue);
        
        return getSession().find(new Class[] { typeIface }, query);
    }

     
    // creates an object of the given type fragment in the ontology namespace,
    // with a unique URI in the instance namespace.
    protected BaseClientObject create(String typeFragment) {
        URI ontNs = getOntologyNamespace();
        URI instNs = getInstanceNamespace();
        // Both namespaces are required: the type URI is resolved in the ontology namespace and the
        // instance URI is random under the instance namespace.
        if(null == ontNs || null == instNs) {
            String msg =
                TLNS.getMLMessage("clientapi.common.null-ontology-or-instance-namespace-error").toString();
            throw new IllegalStateException(msg);
        }
        
        URI typeUri = URIs.toAbsoluteURI(ontNs, typeFragment);
        URI instUri = URI_GENERATOR.uniqueUri(instNs);
        return (BaseClientObject) getSession().create(typeUri, instUri);        
    }
    
    // removes duplicates from the given results.
    protected List distinct(Collection results) {
        // Duplicates are judged by equals, meaning same class and id. Input order is lost, and the
        // result follows HashSet iteration order.
        return new ArrayList(new HashSet(results));
    }
    
    public int hashCode(){
       // Consistent with equals because both use only getId(); a null id throws
       // NullPointerException here.
       return getId().hashCode();
    }
 
    public boolean equals(Object obj){
        if(obj == null){
            return false;
        }
        // Requires exact class equality, so a subclass and its superclass with the same id are
        // unequal, which keeps equals symmetric.
        if(obj.getClass().equals(getClass())){
            BaseClientObject base = (BaseClientObject) obj;
            return getId().equals(base.getId());
        }
        return false;
    }
 
    public String toString() {
        return ClassUtils.getShortClassName(getClass()) +
            "{" + getThing().getId() + '}';
    }
  
    protected void checkAssert(boolean condition, String message) {
        if(!condition) {
            throw new IllegalStateException(message);
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //////// MOVE TO ModelStore or storage-specific utils

    // TODO: refactor to avoid PropertyValueAdapter
    private PropertyValueAdapter getAdaptedProperty(String name) {
        return getAdaptedProperty(name,
            toCollection(getPersisted().getProperty(name)));
    }
    private PropertyValueAdapter getAdaptedProperty(
        String name, Collection values) {
        
        PropertyValueAdapter value = new PropertyValueAdapter(name, getSession());
        
        // Values are adapted and sorted by name before they are wrapped.
        value.setValues(a4t(values));
        return value;        
    }
    
    private Collection toCollection(Object obj) {
        if(null == obj) {
            return Collections.EMPTY_LIST;
        
        }else if(obj instanceof Collection) {
            return(Collection) obj;
        
        }else {
            return Arrays.asList(obj);
        }
    }
    
    private Set<String> asStrings(Set set) {
        Set<String> strings = new HashSet<String>(set.size());
        for (Iterator i = set.iterator(); i.hasNext();) {
            strings.add(i.next().toString());
        }
        return strings;        
    }      
    
    ///  allow client to discover type information about this object
    public String getTypeName() {
        return getSession().getMetadataRegistry().getClassInfo(getDeclaredType()).getLabel();
    }
    
    ///  Get an enumerated value object for a given enum type URI and value name.
    ///  This is a null-safe function -- if selectValue is null, then we also return null.
    ///  Since enumeration values are fixed, we don't need to get fancy with caching--just search through
    ///  a quick collection each time.
    protected EnumeratedValue getEnumeratedValue(URI enumUri, String selectValue){
        // A null selector returns null without running a query.
        if (selectValue == null) return null;
        
    	// Queries the store on every call; nothing is cached.
    	Collection<EnumeratedValue> coll = findEnumeratedValues(enumUri);
    	
    	for (EnumeratedValue element : coll){
    		if(selectValue.equals(element.getValue()))
    			return element;
    	}
    	
    	//  WE MUST HAVE A MATCH OR THE VALUES ARE HOSED
    	MLMessage mlMsg = TLNS.getMLMessage("clientapi.common.enum-value-error");
    	// A name that is not among the enum's values is an error, never a null result.
    	mlMsg.addArgument(enumUri);
    	mlMsg.addArgument(selectValue);
    	throw new IllegalStateException(mlMsg.toString());
    }
    
    
    private Collection<EnumeratedValue> findEnumeratedValues(URI enumUri) {
    	AdapterObjectQuery q = getSession().namedQuery("client.common.loadType");
    	q.uriParam(enumUri) ;
    	return getSession().find(EnumeratedValue.class, q );
    }
    
     
}
