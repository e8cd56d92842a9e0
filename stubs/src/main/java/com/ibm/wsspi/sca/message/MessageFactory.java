/* Stand-in for the process server's SCA container: makes the messages it hands to handlers, as SDO
 * DataObjects of the types in message.xsd (defined once in the default SDO helper context). */
package com.ibm.wsspi.sca.message;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.persistence.sdo.SDOType;

public final class MessageFactory {

    /** Namespace of the message types in message.xsd. */
    public static final String NAMESPACE = "urn:apphost:sca:message";

    private static boolean _defined;

    private MessageFactory() {
    }

    /** @return a message with empty headers, no body and empty body and header elements. */
    public static Message createMessage() {
        final MessageImpl message = (MessageImpl) create("Message");
        message.setBodyElement(createBodyElement());
        message.setHeaderElement((HeaderElement) create("HeaderElement"));
        return message;
    }

    /** @return an empty body element; its content goes into {@link BodyElement#getAny()}. */
    public static BodyElement createBodyElement() {
        return (BodyElement) create("BodyElement");
    }

    /**
     * @param operation the name of the operation whose input or output the body holds
     * @return a body element holding the operation's element, whose content goes into its
     *   sequence (the elements of the input or output, in order)
     */
    public static DataObject createBody(final String operation) {
        final DataObject parts = create("Parts");
        createBodyElement().getAny().add(operation, parts);
        return parts;
    }

    private static DataObject create(final String typeName) {
        defineTypes();
        return DataFactory.INSTANCE.create(NAMESPACE, typeName);
    }

    private static void implement(final String typeName, final Class<?> implClass) {
        final Type type = TypeHelper.INSTANCE.getType(NAMESPACE, typeName);
        ((SDOType) type).setImplClassName(implClass.getName());
    }

    private static synchronized void defineTypes() {
        if (_defined) {
            return;
        }
        final InputStream in = MessageFactory.class.getResourceAsStream("message.xsd");
        try {
            XSDHelper.INSTANCE.define(in, null);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("message.xsd could not be read", e);
        }
        // The SDO runtime makes each type's objects of these classes (EclipseLink's API for it)
        implement("Message", MessageImpl.class);
        implement("BodyElement", BodyElementImpl.class);
        implement("HeaderElement", HeaderElementImpl.class);
        implement("Parts", PartsImpl.class);
        _defined = true;
    }
}
