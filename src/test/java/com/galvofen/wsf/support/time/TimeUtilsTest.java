/*
 * Checks two TimeUtils helpers: turning ISO 8601 duration text into milliseconds, and deciding
 * whether an instant falls inside a weekly window. A window is built from a begin time, a
 * duration, a time zone and a set of weekdays. The window test builds its interval through a
 * dynamic proxy and its instants through gmt, so no real interval object is needed.
 */
package com.galvofen.wsf.support.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.support.xsd.XsdTime;
import com.galvofen.wsf.model.time.IInterval;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;

/**
 * ISO 8601 durations and the hours-of-operation windows endpoints are matched against.
 */
public class TimeUtilsTest {

    @Test
    public void durationsInMillis() throws Exception {
        // The expected sum counts one year as MIILIS_PER_YEAR and each month as 30 days, so 2M
        // adds 60 days, and 6S adds 6000 ms.
        assertEquals(TimeUtils.MIILIS_PER_YEAR + 2 * 30 * TimeUtils.MILLIS_PER_DAY
            + 3 * TimeUtils.MILLIS_PER_DAY + 4 * TimeUtils.MILLIS_PER_HOUR
            + 5 * TimeUtils.MILLIS_PER_MINUTE + 6000, TimeUtils.toDurationMillis("P1Y2M3DT4H5M6S"));
        // Hours and minutes add up: 60 + 30 = 90 minutes.
        assertEquals(90 * TimeUtils.MILLIS_PER_MINUTE, TimeUtils.toDurationMillis("PT1H30M"));
        // Each text must raise ParseException. The cases are: no leading P, nothing after P or T,
        // an unknown unit letter, and trailing text after a valid component.
        String[] bad = { "1D", "P", "PT", "PTX", "P1YX", "P2MX", "PT1HX", "PT5SX" };
        for (int i = 0; i < bad.length; i++) {
            try {
                TimeUtils.toDurationMillis(bad[i]);
                fail(bad[i]);
            } catch (ParseException expected) {
                // malformed
            }
        }
    }

    @Test
    public void windowRunsPastMidnightOnItsOwnDay() {
        // Mondays 22:00 for four hours, GMT
        IInterval mondayNights = interval("PT4H");
        // 1 January 2024 is a Monday, and 23:00 lies inside the window that runs from 22:00 to
        // 02:00.
        assertTrue(TimeUtils.includesInstant(mondayNights, gmt(2024, Calendar.JANUARY, 1, 23)));
        // Tuesday 01:00 is still Monday night
        assertTrue(TimeUtils.includesInstant(mondayNights, gmt(2024, Calendar.JANUARY, 2, 1)));
        // Tuesday 03:00 is past the four hours, which end at 02:00.
        assertFalse(TimeUtils.includesInstant(mondayNights, gmt(2024, Calendar.JANUARY, 2, 3)));
        // Tuesday 23:00 has the right clock time but the wrong weekday, since the window starts
        // only on Mondays.
        assertFalse(TimeUtils.includesInstant(mondayNights, gmt(2024, Calendar.JANUARY, 2, 23)));
        // a malformed duration matches nothing, and does not throw
        assertFalse(TimeUtils.includesInstant(interval("PTX"), gmt(2024, Calendar.JANUARY, 1, 23)));
    }

    /**
     * m is a zero-based Calendar month constant, and the hour is added on top of what gmtDate
     * gives for the day.
     */
    private static long gmt(int y, int m, int d, int h) {
        return TimeUtils.gmtDate(y, m, d) + h * TimeUtils.MILLIS_PER_HOUR;
    }

    /**
     * Every interval has the same begin time, zone and weekday, and only the duration text varies.
     * Any method other than the four named getters answers null.
     */
    private static IInterval interval(final String duration) {
        return (IInterval) Proxy.newProxyInstance(IInterval.class.getClassLoader(),
            new Class[] { IInterval.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    String name = method.getName();
                    if ("getTimezoneId".equals(name)) {
                        return "GMT";
                    } else if ("getBegins".equals(name)) {
                        return new XsdTime(22, 0, 0);
                    } else if ("getDuration".equals(name)) {
                        return duration;
                    } else if ("getDayOfWeekNumber".equals(name)) {
                        return Collections.singleton(Integer.valueOf(Calendar.MONDAY));
                    }
                    return null;
                }
            });
    }
}
