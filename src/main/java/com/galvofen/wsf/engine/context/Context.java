package com.galvofen.wsf.engine.context;

import com.ibm.websphere.fabric.types.TypedValue;

import java.util.Set;

/**
 * A context of the engine: an identified set of properties, which may have a parent whose
 * properties it sees and child contexts, with its creation time and its expiration time.
 */
public abstract class Context {

    /**
     * True when the context only refers to a stored context by its identifier and carries
     * properties for it, without its parent and children.
     */
    protected boolean _reference;

    public abstract String getContextIdentifier();

    /**
     * @return the creation time, in milliseconds since the epoch
     */
    public abstract long getTimestamp();

    /**
     * @return the expiration time, in milliseconds since the epoch; 0 or less for never
     */
    public abstract long getTimeout();

    public abstract Context getParentContext();

    public abstract int getChildContextCount();

    public abstract Context getChildContextAt(int index);

    public abstract Set<String> getPropertyNameSet();

    /**
     * @return the property's value, or null when the context has none
     */
    public abstract Object getObjectProperty(String propKey);

    public abstract void setObjectProperty(String propKey, Object propValue);

    public abstract ContextDocument toContextDocument();

    /**
     * @return the property's value as text, or null
     */
    public String getStringProperty(String propKey) {
        Object value = getObjectProperty(propKey);
        return value == null ? null : value.toString();
    }

    public void setStringProperty(String propKey, String propValue) {
        setObjectProperty(propKey, propValue);
    }

    /**
     * @return true when the property is true or the text "true" (in any case)
     */
    public boolean getBooleanProperty(String propKey) {
        Object value = getObjectProperty(propKey);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return value != null && Boolean.valueOf(value.toString().trim()).booleanValue();
    }

    /**
     * @return the property's value as a number, also when it is held as text; null when absent
     * @throws NumberFormatException when the text is not a whole number
     */
    public Long getLongProperty(String propKey) {
        Object value = getObjectProperty(propKey);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return Long.valueOf(((Number) value).longValue());
        }
        return Long.valueOf(value.toString().trim());
    }

    /**
     * @return the property's value with its XML Schema type: as held when it is a typed value, a
     *   boolean for a Boolean, a string otherwise; null when absent
     */
    public TypedValue getObjectAsTypedValue(String propKey) {
        Object value = getObjectProperty(propKey);
        if (value == null || value instanceof TypedValue) {
            return (TypedValue) value;
        }
        if (value instanceof Boolean) {
            return TypedValue.createBooleanTyped(value.toString());
        }
        return TypedValue.createStringTyped(value.toString());
    }

    /**
     * @return whether the expiration time has passed
     */
    public boolean isExpired() {
        long timeout = getTimeout();
        return timeout > 0 && timeout <= System.currentTimeMillis();
    }

    public boolean isReference() {
        return _reference;
    }
}
