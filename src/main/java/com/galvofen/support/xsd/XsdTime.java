/*
 * Holds an xsd:time as hour, minute and second, compared and printed through a zero-padded
 * HH:MM:SS form.
 */
package com.galvofen.support.xsd;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An <code>xsd:time</code> value to the second, without time zone.
 */
public class XsdTime {

    private final int _hour;
    private final int _minute;
    private final int _second;

    public XsdTime(int hour, int minute, int second) {
        _hour = hour;
        _minute = minute;
        _second = second;
    }

    public static XsdTime parse(String lexical) {
        XMLGregorianCalendar c = XsdDateTime.Xsd.factory().newXMLGregorianCalendar(lexical.trim());
        // Fractional seconds and any zone in the text are dropped.
        return new XsdTime(c.getHour(), c.getMinute(), c.getSecond());
    }

    public int getHour() {
        return _hour;
    }

    public int getMinute() {
        return _minute;
    }

    public int getSecond() {
        return _second;
    }

    public boolean equals(Object o) {
        // Equality goes by the printed text, e.g. 9, 5 and 7 give "09:05:07".
        return o instanceof XsdTime && toString().equals(o.toString());
    }

    public int hashCode() {
        // Seconds since midnight, e.g. 01:02:03 gives 3723.
        return (_hour * 60 + _minute) * 60 + _second;
    }

    public String toString() {
        return String.format("%02d:%02d:%02d", _hour, _minute, _second);
    }
}
