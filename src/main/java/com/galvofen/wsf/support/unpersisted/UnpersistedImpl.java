/*
 * Keeps a thing's properties in memory as a multi-valued map from property URI to values, with the
 * type and instance URI fixed at construction. The String-named methods convert the name with
 * URIs.create and delegate to the URI versions. Reads consult the type's property metadata:
 * functional properties yield one value, others yield a collection. Creation and modification
 * dates are one timestamp taken when the class loads.
 */
package com.galvofen.wsf.support.unpersisted;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.wsf.model.IPersisted;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.MultiHashMap;

/**
 * An in memory thing implementation.
 */
public class UnpersistedImpl implements IPersisted, IMetadataView {

    private static final Translations TLNS = CoreGlobalization.getTranslations();

    private static final Date CREATED = new Date(); // shared by all instances, used as both creation and modification date

    /**
     * MultiHashMap keeps a collection of values per key, so put appends a value rather than
     * replacing the existing ones.
     */
    private final MultiHashMap _data = new MultiHashMap();

    private final ClassInfo _type;

    private final URI _instUri;

    public UnpersistedImpl(final ClassInfo type, final URI instUri) {
        _type = type;
        _instUri = instUri;
    }

    public URI getURI() {
        return _instUri;
    }

    public String getId() {
        return _instUri.toString();
    }

    public ClassInfo getClassInfo() {
        return _type;
    }

    public URI getDeclaredType() {
        return _type.getTypeUri();
    }

    public Date getDateCreated() {
        return CREATED;
    }

    public Date getDateModified() {
        return CREATED;
    }

    public Set propertyNameSet() {
        return _data.keySet();
    }

    public void addProperty(final URI name, final Object value) {
        // A collection passed to put would be stored as one single value, so collections must go
        // through setProperty, which spreads them with putAll.
        if (value instanceof Collection) { // not allowed, must be a single value!
            final MLMessage mlMsg = TLNS.getMLMessage("core.support.use-setproperty");
            mlMsg.addArgument(name);
            throw new IllegalArgumentException(mlMsg.toString());
        }

        _data.put(name, value);
    }

    /**
     * The value collection is null for a name that was never stored. A functional property returns
     * its first value or null, and any other property returns its values or an empty list. The
     * type must have a property entry for this name.
     */
    public Object getProperty(final URI name) {
        final Collection values = _data.getCollection(name);
        if (getClassInfo().getProperty(name).isFunctional()) {
            return oneOf(values);
        }
        return emptyInsteadOfNull(values);
    }

    public boolean hasProperty(final URI name, final Object value) {
        // This is true only if this exact value is among the values stored under the name.
        return _data.containsValue(name, value);
    }

    public void removeProperty(final URI name, final Object value) {
        // Only this one value is removed; any other values under the name stay.
        _data.remove(name, value);
    }

    /**
     * All existing values are cleared first, so this replaces them. A collection stores each
     * element as a separate value. A null on a non-functional property leaves the name absent,
     * while a null on a functional property stores a null entry, so the name stays in
     * propertyNameSet and getProperty returns null.
     */
    public void setProperty(final URI name, final Object value) {
        _data.remove(name);

        if (value instanceof Collection) {
            _data.putAll(name, (Collection) value);
        }
        else if (null != value) {
            _data.put(name, value);
        }
        else if (getClassInfo().getProperty(name).isFunctional()) {
            _data.put(name, value);
        }
    }

    public boolean isEmpty() {
        // This reports false whatever the map holds.
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public void addProperty(final String name, final Object value) {
        addProperty(URIs.create(name), value);
    }

    public Object getProperty(final String name) {
        return getProperty(URIs.create(name));
    }

    public boolean hasProperty(final String name, final Object value) {
        return hasProperty(URIs.create(name), value);
    }

    public void removeProperty(final String name, final Object value) {
        removeProperty(URIs.create(name), value);
    }

    public Object sessionToken() {
        throw new UnsupportedOperationException();
    }

    public boolean isChildObject() {
        // Both top-level queries always throw, so callers must not ask this implementation about
        // top-levelness.
        final String msg = "Developer assumtption violated: top-levelness irrelevant within implementation scope";
        throw new UnsupportedOperationException(msg);
    }

    public boolean isTopLevel() {
        final String msg = "Developer assumtption violated: top-levelness irrelevant within implementation scope";
        throw new UnsupportedOperationException(msg);
    }

    public void setProperty(final String name, final Object value) {
        setProperty(URIs.create(name), value);
    }

    /**
     * This returns the first element of the values, or null when there are none.
     */
    private Object oneOf(final Collection c) {
        if (c == null || c.size() == 0) {
            return null;
        }

        if (c instanceof List) {
            return ((List) c).get(0);
        }

        return c.iterator().next();
    }

    /**
     * This lets non-functional reads return a collection even for a name that has never been set.
     */
    private Collection emptyInsteadOfNull(final Collection values) {
        return (values != null) ? values : Collections.EMPTY_LIST;
    }

}
