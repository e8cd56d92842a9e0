/*
 * Holds an xsd:dateTime as a Gregorian calendar fixed to UTC. It reads and writes its lexical form
 * through one shared javax.xml DatatypeFactory, which XsdTime also uses.
 */
package com.galvofen.support.xsd;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * An <code>xsd:dateTime</code> value: a calendar whose text form is the lexical form, in UTC.
 */
public class XsdDateTime extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    public XsdDateTime(long millis) {
        super(TimeZone.getTimeZone("UTC"));
        setTimeInMillis(millis);
    }

    public XsdDateTime(Date date) {
        this(date.getTime());
    }

    /**
     * Any zone offset in the text is applied when converting to milliseconds, so the result is the
     * same instant shown in UTC.
     */
    public static XsdDateTime parse(String lexical) {
        return new XsdDateTime(Xsd.factory().newXMLGregorianCalendar(lexical.trim())
            .toGregorianCalendar().getTimeInMillis());
    }

    public int getHour() {
        // HOUR_OF_DAY gives 0 to 23, read in UTC.
        return get(HOUR_OF_DAY);
    }

    public int getMinute() {
        return get(MINUTE);
    }

    public int getSecond() {
        return get(SECOND);
    }

    public String toString() {
        return Xsd.factory().newXMLGregorianCalendar(this).toXMLFormat();
    }

    /** Shared access to the XML datatype factory. */
    static final class Xsd {
        private static DatatypeFactory _factory;

        /**
         * Created lazily under the class lock. If creation fails the field stays null, so each
         * later call tries again and throws IllegalStateException again.
         */
        static synchronized DatatypeFactory factory() {
            if (null == _factory) {
                try {
                    _factory = DatatypeFactory.newInstance();
                } catch (DatatypeConfigurationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return _factory;
        }
    }
}
