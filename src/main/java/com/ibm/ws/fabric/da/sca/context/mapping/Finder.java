package com.ibm.ws.fabric.da.sca.context.mapping;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Finds a value in a message.
 */
public abstract class Finder {

    /**
     * @param xpath a path over the message's data objects in SDO's XPath form, relative to the
     *   message, e.g. {@code customer/tier}, {@code item[2]}, {@code item[name='x']/price}; a
     *   leading {@code /} or {@code ./} is allowed
     * @return a finder of the value the path leads to
     */
    public static Finder createXPathFinder(String xpath) {
        return new XPathFinder(xpath);
    }

    /**
     * @return the value as text, or null when the message has none
     * @throws NonLeafObjectException when the value is a data object
     */
    public abstract String find(DataObject message) throws NonLeafObjectException;

    private static final class XPathFinder extends Finder {

        private final String _xpath;
        private final String _path;

        XPathFinder(String xpath) {
            _xpath = xpath;
            String path = xpath.trim();
            if (path.startsWith("./")) {
                path = path.substring(2);
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }
            _path = path;
        }

        @Override
        public String find(DataObject message) throws NonLeafObjectException {
            if (null == message) {
                return null;
            }
            Object value;
            try {
                value = message.get(_path);
            } catch (RuntimeException noSuchPath) {
                return null;
            }
            if (value instanceof List) {
                List values = (List) value;
                value = values.isEmpty() ? null : values.get(0);
            }
            if (value instanceof DataObject) {
                throw new NonLeafObjectException("The path " + _xpath + " leads to a data object of "
                    + message.getType().getName() + ", not a value");
            }
            return null == value ? null : value.toString();
        }

        @Override
        public String toString() {
            return _xpath;
        }
    }
}
