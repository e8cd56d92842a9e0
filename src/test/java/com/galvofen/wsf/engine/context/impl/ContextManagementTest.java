package com.galvofen.wsf.engine.context.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import apphost.Launcher;

import com.ibm.websphere.cache.DistributedMap;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.context.impl.DynacacheContextManager;
import com.ibm.ws.fabric.context.impl.MemoryContextManager;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.UnknownContextException;

import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Test;

/**
 * Context management as the engine gets it from ContextManagerFactoryBean: in memory, and in the
 * host's distributed map when the launcher has bound one.
 */
public class ContextManagementTest {

    @Before
    public void unbind() throws Exception {
        new InitialContext().unbind(Launcher.CONTEXTS_MAP);
    }

    @Test
    public void contextsInMemory() throws Exception {
        ContextManager cm = (ContextManager) new ContextManagerFactoryBean().getObject();
        assertTrue(((AdaptingContextManager) cm).getAdaptedCM() instanceof MemoryContextManager);
        exercise(cm);
    }

    @Test
    public void contextsInTheDistributedMap() throws Exception {
        Launcher.bindHostResources();
        DistributedMap map = (DistributedMap) new InitialContext().lookup(Launcher.CONTEXTS_MAP);
        ContextManager cm = (ContextManager) new ContextManagerFactoryBean().getObject();
        assertTrue(((AdaptingContextManager) cm).getAdaptedCM() instanceof DynacacheContextManager);
        String id = exercise(cm);
        assertTrue(map.keySet(true).contains(id));
    }

    /**
     * Begin, update, get, child, timeouts, complete; returns the id of a live context.
     */
    private String exercise(ContextManager cm) throws Exception {
        long before = System.currentTimeMillis();
        Context ctx = cm.begin(60000);
        String id = ctx.getContextIdentifier();
        assertFalse(ctx.isExpired());
        // the lifetime is milliseconds: the context expires a minute after it began
        assertTrue(Math.abs(ctx.getTimeout() - before - 60000) < 2000);

        ctx.setStringProperty("http://www.webifysolutions.com/context/interface", "urn:a#I");
        cm.updateContext(ctx);
        Context loaded = cm.getContext(id);
        assertEquals("urn:a#I", loaded.getStringProperty("http://www.webifysolutions.com/context/interface"));

        // a context sent back by reference merges its properties, keeping their types
        ContextImpl ref = new ContextImpl(id, before, loaded.getTimeout());
        ref.setReference(true);
        ref.setObjectProperty("flag", TypedValue.createBooleanTyped("true"));
        ref.setObjectProperty("count", new Long(3));
        cm.updateContext(ref);
        loaded = cm.getContext(id);
        assertEquals(TypedValue.XSD_BOOLEAN, loaded.getObjectAsTypedValue("flag").getXsdType());
        assertTrue(loaded.getBooleanProperty("flag"));
        assertEquals(new Long(3), loaded.getLongProperty("count"));
        assertEquals("urn:a#I", loaded.getStringProperty("http://www.webifysolutions.com/context/interface"));

        // a child starts with its parent's properties
        Context child = cm.begin(ctx);
        assertEquals("urn:a#I", child.getStringProperty("http://www.webifysolutions.com/context/interface"));
        assertEquals(id, ((AdaptingContextImpl) child).asInternal().getParentId());
        assertEquals(id, ((AdaptingContextImpl) cm.getContext(child.getContextIdentifier())).asInternal().getRootId());

        // the timeout is extended by seconds
        long timeout = cm.getContext(id).getTimeout();
        cm.updateContextTimeout(id, 60);
        assertEquals(timeout + 60000, cm.getContext(id).getTimeout());

        // a lifetime of 0 ms has expired at once
        assertUnknown(cm, cm.begin(0).getContextIdentifier());
        try {
            cm.begin("no-such-parent");
            fail();
        } catch (UnknownContextException expected) {
            // the parent must exist
        }

        cm.completed(child.getContextIdentifier());
        assertUnknown(cm, child.getContextIdentifier());
        assertNull(cm.createLocalContext().getStringProperty("flag"));
        return id;
    }

    private static void assertUnknown(ContextManager cm, String id) throws Exception {
        try {
            cm.getContext(id);
            fail(id);
        } catch (UnknownContextException expected) {
            // gone
        }
    }
}
