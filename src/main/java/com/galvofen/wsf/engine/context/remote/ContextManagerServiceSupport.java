package com.galvofen.wsf.engine.context.remote;

import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.ContextType;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.PropertyType;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Turns contexts into their XML documents and back, for the context manager's web service.
 */
public abstract class ContextManagerServiceSupport {

    private final Log _log = CoreGlobalization.getLog(getClass());

    /**
     * @param ctx a context
     * @return its document: identifier, creation and expiration times and typed properties (the
     *   parent's properties that the context sees included), without parent and children
     */
    public static ContextDocument toContextDocument(Context ctx) {
        ContextDocument doc = ContextDocument.Factory.newInstance();
        ContextType xml = doc.addNewContext();
        if (ctx.getContextIdentifier() != null) {
            xml.addNewContextIdentifier().setStringValue(ctx.getContextIdentifier());
        }
        xml.setTimestamp(ctx.getTimestamp());
        xml.setTimeout(ctx.getTimeout());
        for (Iterator i = new TreeSet(ctx.getPropertyNameSet()).iterator(); i.hasNext();) {
            String name = (String) i.next();
            TypedValue value = ctx.getObjectAsTypedValue(name);
            if (value != null && value.getValue() != null) {
                PropertyType prop = xml.addNewProperty();
                prop.setName(name);
                prop.setType(value.getXsdType());
                prop.setStringValue(value.getValue());
            }
        }
        return doc;
    }

    /**
     * Makes the context that a document's context describes.
     */
    protected abstract Context createContext(String id, long timestamp, long timeout);

    /**
     * @param xml a context in a document
     * @return the context, its properties held as typed values
     * @throws InvalidContextException if it has no identifier
     */
    protected Context toContext(ContextType xml) throws InvalidContextException {
        if (xml.getContextIdentifier() == null) {
            throw new InvalidContextException(CoreGlobalization.getTranslations()
                .getMLMessage("core.context.missing-context-identifier").toString());
        }
        Context ctx = createContext(xml.getContextIdentifier().getStringValue(),
            xml.isSetTimestamp() ? xml.getTimestamp() : System.currentTimeMillis(),
            xml.isSetTimeout() ? xml.getTimeout() : 0);
        PropertyType[] props = xml.getPropertyArray();
        for (int i = 0; i < props.length; i++) {
            String type = props[i].getType() == null ? TypedValue.XSD_STRING : props[i].getType();
            ctx.setObjectProperty(props[i].getName(), new TypedValue(props[i].getStringValue(), type));
        }
        return ctx;
    }

    protected Log getLog() {
        return _log;
    }
}
