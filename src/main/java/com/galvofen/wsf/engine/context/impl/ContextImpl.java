/*
 * Holds one node of a context tree: identifier, creation timestamp, timeout, parent link, child
 * list and its own property map. Property reads fall back through the parent chain, so a child
 * sees inherited values it does not hold. dehydrate flattens a node into a map that names parent
 * and children by identifier. hydrate rebuilds linked nodes from such maps, looking up the named
 * ones in a map keyed by identifier.
 */
package com.galvofen.wsf.engine.context.impl;

import com.ibm.websphere.fabric.types.TypedValue;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.remote.ContextManagerServiceSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ContextImpl extends InternalContext implements Serializable {
    private static final long serialVersionUID = -2889769066181807720L;

    private long _timestamp;
    private long _timeout; // start time plus allowed duration; not an actual length of time.
    private String _contextId;
    private ContextImpl _parentContext;
    private List _childContexts = new ArrayList(10);
    private Map _properties = new HashMap();

    public ContextImpl(String contextId, long timestamp, long timeout) {
        setContextIdentifier(contextId);
        setTimestamp(timestamp);
        setTimeout(timeout);
    }
    
    /**
     * Stamps the current time; the identifier stays null and the timeout 0 until they are set.
     */
    public ContextImpl() {
        _timestamp = System.currentTimeMillis();
    }
    
    public void setReference(boolean reference) {
        _reference = reference;
    }
    
    public long getTimeout() {
        return _timeout;
    }

    public void setTimeout(long timeout) {
        _timeout = timeout;
    }

    public long getTimestamp() {
        return _timestamp;
    }

    public void setTimestamp(long timestamp) {
        _timestamp = timestamp;
    }

    public String getContextIdentifier() {
        return _contextId;
    }

    public void setContextIdentifier(String contextId) {
        _contextId = contextId;
    }

    public InternalContext getParentContext() {
        return _parentContext;
    }
    
    InternalContext getParentAsInternalContext() { 
        return _parentContext;
    }

    /**
     * parentContext must be a ContextImpl or null, otherwise the cast throws ClassCastException.
     */
    public void setParentContext(Context parentContext) {
        _parentContext = (ContextImpl) parentContext;
    }

    public void addChildContext(Context ctx) {
        _childContexts.add(ctx);
    }

    public void removeChildContext(Context ctx) {
        _childContexts.remove(ctx);
    }

    /**
     * Returns the live list, so changes made through it alter this node's children.
     */
    public List getChildContexts() {
        return _childContexts;
    }

    public void setChildContexts(List contexts) {
        _childContexts = contexts;
    }

    public int getChildContextCount() {
        return _childContexts.size();
    }

    public Context getChildContextAt(int index) {
        return (Context) _childContexts.get(index);
    }

    public Map getProperties() {
        return _properties;
    }

    /**
     * Merges names up the whole ancestor chain into a read-only snapshot: parent {a, b} and own
     * {b, c} give {a, b, c}.
     */
    public Set getPropertyNameSet() {
        HashSet names = new HashSet();
        if (_parentContext != null) {
            names.addAll(_parentContext.getPropertyNameSet());
        }
        names.addAll(_properties.keySet());
        return Collections.unmodifiableSet(names);
    }

    public Object getObjectProperty(String propKey) {
        // A missing or null own value defers to the parent, whose answer is already unwrapped; an
        // own TypedValue is unwrapped to its value.
        Object val = _properties.get(propKey);
        if (val == null && _parentContext != null) {
            return _parentContext.getObjectProperty(propKey);
        }
        if (val instanceof TypedValue) {
            return ((TypedValue) val).getValue();
        } else {
            return val;
        }
    }

    /**
     * A property held as a typed value is returned as held, with its type.
     */
    public TypedValue getObjectAsTypedValue(String propKey) {
        Object val = _properties.get(propKey);
        if (val instanceof TypedValue) {
            return (TypedValue) val;
        }
        return super.getObjectAsTypedValue(propKey);
    }

    public void setObjectProperty(String propKey, Object propValue) {
        _properties.put(propKey, propValue);
    }

    public void removeProperty(String propKey) {
        _properties.remove(propKey);
    }

    public ContextDocument toContextDocument() {
        return ContextManagerServiceSupport.toContextDocument(this);
    }

    /**
     * The parent is appended through its own toString, so the output runs up the whole ancestor
     * chain, while children appear only as a count.
     */
    public String toString() {
        ToStringBuilder b = new ToStringBuilder(this);
        b.append("identifier", _contextId);
        b.append("timestamp", _timestamp);
        b.append("timeout", _timeout);
        b.append("parentContext", _parentContext);
        b.append("#properties", _properties.size());
        b.append("#children", _childContexts.size());
        return b.toString();
    }

    /**
     * Stores the property map itself, not a copy, and names the parent and children by identifier
     * instead of holding the objects; each child must be a ContextImpl.
     */
    Map dehydrate() {
        Map map = new HashMap();
        map.put("id", _contextId);
        map.put("timeout", new Long(_timeout));
        map.put("timestamp", new Long(_timestamp));
        map.put("properties", _properties);
        if (_parentContext != null) {
            map.put("parent", _parentContext.getContextIdentifier());
        }
        ArrayList list = new ArrayList(_childContexts.size());
        for (Iterator it = _childContexts.iterator(); it.hasNext();) {
            ContextImpl child = (ContextImpl) it.next();
            list.add(child.getContextIdentifier());
        }
        map.put("children", list);
        return map;
    }

    static ContextImpl hydrate(Map dry, Map contexts) {
        return hydrate(dry, contexts, null, null);
    }

    /**
     * Each map needs an id, Long timeout and timestamp, and a children ArrayList. Passing the node
     * under construction as currentParent or currentChild keeps the recursion from rebuilding it:
     * hydrating C with parent P builds P with C as currentChild. P then reuses C in its child list
     * and builds C's siblings with P as their parent, after which C builds its own children below
     * itself.
     */
    static ContextImpl hydrate(Map dry, Map contexts, ContextImpl currentParent,
            ContextImpl currentChild) {
        // A null map, including one for an identifier absent from contexts, yields null, which
        // then sits in the parent link or the child list.
        if (dry == null) {
            return null;
        }
        ContextImpl wet = new ContextImpl();
        wet.setContextIdentifier((String) dry.get("id"));
        wet.setTimeout(((Long) dry.get("timeout")).longValue());
        wet.setTimestamp(((Long) dry.get("timestamp")).longValue());
        // The properties map is taken from the dry map itself, so the rebuilt node and the dry map
        // share it.
        wet._properties = (Map) dry.get("properties");
        if (null != currentParent) {
            wet.setParentContext(currentParent);
        } else {
            String parentId = (String) dry.get("parent");
            if (parentId != null) {
                Map parent = (Map) contexts.get(parentId);
                wet.setParentContext(hydrate(parent, contexts, null, wet));
            }
        }

        ArrayList list = (ArrayList) dry.get("children");
        ArrayList kids = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            String kidId = (String) it.next();
            ContextImpl child;
            if (null != currentChild && kidId.equals(currentChild.getContextIdentifier())) {
                child = currentChild;
            } else {
                Map childMap = (Map) contexts.get(kidId);
                child = hydrate(childMap, contexts, wet, null);
            }
            kids.add(child);
        }
        wet.setChildContexts(kids);

        return wet;
    }

    public void removeChild(InternalContext ctx) {
        _childContexts.remove(ctx);
    }

}
