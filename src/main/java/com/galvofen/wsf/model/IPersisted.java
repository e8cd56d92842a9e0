package com.galvofen.wsf.model;

import java.net.URI;
import java.util.Date;
import java.util.Set;

/**
 * The untyped view of a thing: its identity, type and dates, and its properties by URI. A stored
 * thing and an in-memory one both offer it; the typed model interfaces are built over it.
 * <p>
 * A functional property reads as its one value or null; any other property reads as the
 * collection of its values, empty when it has none. The String forms of the property methods take
 * the property URI as text.
 */
public interface IPersisted {

    /** Gets the URI of the thing. */
    URI getURI();

    /** Gets the id of the thing: the text of its URI. */
    String getId();

    /** Gets the URI of the ontology class the thing was created as. */
    URI getDeclaredType();

    /** Gets the date the thing was created. */
    Date getDateCreated();

    /** Gets the date the thing was last modified. */
    Date getDateModified();

    /** Gets the URIs of the properties that hold values. */
    Set propertyNameSet();

    /** Adds one value (not a collection) to a property. */
    void addProperty(URI name, Object value);

    /** Adds one value (not a collection) to a property. */
    void addProperty(String name, Object value);

    /** Gets the value, or for a non-functional property the collection of values. */
    Object getProperty(URI name);

    /** Gets the value, or for a non-functional property the collection of values. */
    Object getProperty(String name);

    /** Tells whether a property holds the value. */
    boolean hasProperty(URI name, Object value);

    /** Tells whether a property holds the value. */
    boolean hasProperty(String name, Object value);

    /** Removes one value from a property. */
    void removeProperty(URI name, Object value);

    /** Removes one value from a property. */
    void removeProperty(String name, Object value);

    /** Replaces the values of a property: one value, a collection of values, or null. */
    void setProperty(URI name, Object value);

    /** Replaces the values of a property: one value, a collection of values, or null. */
    void setProperty(String name, Object value);

    /** Gets the token of the session the thing belongs to. */
    Object sessionToken();

    /** Tells whether the thing belongs to a top-level thing (it carries a top-level parent). */
    boolean isChildObject();

    /** Tells whether the thing is of a top-level class. */
    boolean isTopLevel();
}
