package com.galvofen.wsf.engine.context.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.fabric.types.TypedValue;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.UpdateDocument;
import com.galvofen.wsf.engine.context.impl.ContextImpl;

import org.junit.Test;

/**
 * A context as the context manager's web service writes and reads it.
 */
public class ContextDocumentTest {

    /** Reads contexts as the web service endpoint does. */
    private static final class Reader extends ContextManagerServiceSupport {
        @Override
        protected Context createContext(String id, long timestamp, long timeout) {
            return new ContextImpl(id, timestamp, timeout);
        }

        Context read(String xml) throws Exception {
            return toContext(UpdateDocument.Factory.parse(xml).getUpdate().getContext());
        }
    }

    @Test
    public void contextRoundTrip() throws Exception {
        ContextImpl parent = new ContextImpl("p", 1L, 0L);
        parent.setStringProperty("inherited", "yes");
        ContextImpl ctx = new ContextImpl("c1", 1000L, 61000L);
        ctx.setParentContext(parent);
        ctx.setObjectProperty("flag", TypedValue.createBooleanTyped("true"));
        ctx.setStringProperty("name", "a <b>");

        ContextDocument doc = ContextDocument.Factory.parse(ctx.toContextDocument().xmlText());
        assertTrue(doc.validate());
        UpdateDocument update = UpdateDocument.Factory.newInstance();
        update.addNewUpdate().setContext(doc.getContext());

        Context back = new Reader().read(update.xmlText());
        assertEquals("c1", back.getContextIdentifier());
        assertEquals(1000L, back.getTimestamp());
        assertEquals(61000L, back.getTimeout());
        assertEquals(TypedValue.XSD_BOOLEAN, back.getObjectAsTypedValue("flag").getXsdType());
        assertEquals("a <b>", back.getStringProperty("name"));
        assertEquals("yes", back.getStringProperty("inherited"));
    }
}
