package com.galvofen.wsf.support.time;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.support.xsd.XsdTime;
import com.galvofen.wsf.model.time.IInstant;
import com.galvofen.wsf.model.time.IInterval;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.lang.ObjectUtils;

/**
 * Calendar-free duration arithmetic: one month is 30 days and one year is 360 days, so 12 months
 * equal one year.
 */
public final class TimeUtils {

    public static final long EARLIST_TIME = Long.MIN_VALUE;
    public static final long LATEST_TIME = Long.MAX_VALUE;
    public static final long MILLIS_PER_SECOND = 1000;
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    public static final long MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY;
    public static final long MIILIS_PER_YEAR = 360 * MILLIS_PER_DAY;

    public static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");
    /**
     * SimpleDateFormat keeps mutable state, which is why formatDateTimeMillis locks on it.
     */
    private static final DateFormat DATE_TIME_MILLIS
                    = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
    private static final Log LOG = CoreGlobalization.getLog(TimeUtils.class);

    /**
     * Results of matching a clock time against a daily window. Only NO_MATCH rejects.
     */
    private static final int NO_MATCH = 0;
    private static final int DEFAULT_MATCH = 1;
    private static final int MATCH_ON_ORIGINAL_DAY = 2;
    private static final int MATCH_ON_ROLLOVER_DAY = 3;

    /**
     * Stops at the first hit. An empty collection on either side gives false.
     */
    public static boolean includesAnyInstant(Collection intervals, Collection instants)
    {
        // returns true if just one instant is included in just one interval
        Iterator iter = instants.iterator();
        while (iter.hasNext()) {
            IInstant instant = (IInstant) iter.next();
            Iterator iterator = intervals.iterator();
            while (iterator.hasNext()) {
                IInterval interval = (IInterval) iterator.next();
                if (includesInstant(interval, instant)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesAnyInstant(Collection instants1,
                                            Collection instants2)
    {
        // returns true if just one instant matches just one other instant
        // "match" in this case requires only that the two instants are at the same
        // time. timezones are ignored on comparison.
        Iterator iter = instants1.iterator();
        while (iter.hasNext()) {
            IInstant instant1 = (IInstant) iter.next();
            Iterator iterator = instants2.iterator();
            while (iterator.hasNext()) {
                IInstant instant2 = (IInstant) iterator.next();
                // ObjectUtils.equals counts two null timestamps as a match.
                if (ObjectUtils.equals(
                            instant1.getTimestamp(), instant2.getTimestamp()
                )) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean includesInstant(IInterval interval, IInstant instant)
    {
        return includesInstant(interval, instant.getTimestamp());
    }

    public static boolean includesInstant(IInterval interval, long instant)
    {
        return includesInstant(interval, new XsdDateTime(instant));
    }

    public static boolean includesInstant(IInterval interval, XsdDateTime instant)
    {
        // The name-based month and day fields are only logged. Filtering uses the numeric
        // collections below.
        if (hasAny(interval.getMonthOfTheYear()))
            LOG.debug("Found old-style month-of-year. Ignoring");

        if (hasAny(interval.getDayOfTheWeek()))
            LOG.debug("Found old-style day-of-week. Ignoring");

        // Clock time and calendar fields are taken in the interval's time zone, or GMT when it has
        // none.
        Calendar localMoment = clockTimeToCalendar(interval.getTimezoneId(), instant);
        XsdTime localInstant = calendarToClockTime(localMoment);
        int matchType = matchInstantInDayInterval(
            localInstant, interval.getBegins(), interval.getDuration()
        );
        if (NO_MATCH == matchType)
            return false;

        if (MATCH_ON_ROLLOVER_DAY == matchType) {
            // the interval began on the previous day, so check month and
            // day-of-week against that day
            localMoment.add(Calendar.DAY_OF_YEAR, -1);
        }

        Collection monthNumbers = interval.getMonthOfYearNumber();
        Collection daysNumbers = interval.getDayOfWeekNumber();

        // A null or empty list places no restriction.
        if (hasAny(monthNumbers)
                && !instantInOneMonth(localMoment, monthNumbers))
            return false;

        if (hasAny(daysNumbers)
                && !instantInOneDayOfWeek(localMoment, daysNumbers))
            return false;

        return true;
    }

    private static Calendar clockTimeToCalendar(String timeZoneId, XsdDateTime instant)
    {
        TimeZone timeZone
            = timeZoneId == null ? GMT_TIME_ZONE : TimeZone.getTimeZone(timeZoneId);
        Calendar localMoment = GregorianCalendar.getInstance(timeZone);
        localMoment.setTimeInMillis(instant.getTimeInMillis());
        return localMoment;
    }

    private static XsdTime calendarToClockTime(Calendar localMoment)
    {
        return new XsdTime (
            localMoment.get(Calendar.HOUR_OF_DAY),
            localMoment.get(Calendar.MINUTE),
            localMoment.get(Calendar.SECOND)
        );
    }

    private static boolean instantInOneMonth(Calendar instInIntvTZ,
            Collection monthsOfTheYear)
    {
        boolean match = false;
        if (!monthsOfTheYear.isEmpty()) {
            // Calendar.MONTH is zero-based (January is 0), so the listed month numbers must use
            // the same base.
            int instantMonth = instInIntvTZ.get(Calendar.MONTH);
            Iterator iter = monthsOfTheYear.iterator();
            while (iter.hasNext()) {
                Integer month = (Integer) iter.next();
                if (month.intValue() == instantMonth) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    private static boolean instantInOneDayOfWeek(Calendar instInIntvTZ,
            Collection daysOfTheWeek)
    {
        boolean match = false;
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int instantDow = instInIntvTZ.get(Calendar.DAY_OF_WEEK);
        Iterator iter = daysOfTheWeek.iterator();
        while (iter.hasNext()) {
            Integer dow = (Integer) iter.next();
            if (dow.intValue() == instantDow) {
                match = true;
                break;
            }
        }
        return match;
    }

    public static boolean instantInInterval(XsdDateTime instant,
            XsdTime beginTime, String duration)
    {
        // Uses the instant's own hour, minute and second without any time zone conversion.
        int matchType = matchInstantInDayInterval(
            new XsdTime(instant.getHour(), instant.getMinute(), instant.getSecond()),
            beginTime, duration
        );
        return NO_MATCH != matchType;
    }

    private static int matchInstantInDayInterval(XsdTime instant,
            XsdTime beginTime, String duration)
    {
        // Without a begin time or a duration, every time of day matches.
        if (null == beginTime || null == duration)
            return DEFAULT_MATCH;
        try {
            long beginsSMN = millisSinceMidnight(beginTime);
            // The end may pass midnight. For example, 22:00 plus PT4H gives 93,600,000, above one
            // day's 86,400,000.
            long endsSMN = beginsSMN + toDurationMillis(duration);
            long instantSMN = millisSinceMidnight(instant);
            return instantInInterval(instantSMN, beginsSMN, endsSMN);
        }
        catch (ParseException ex) {
            // A malformed duration is logged and treated as no match.
            LOG.error(ex);
        }
        return NO_MATCH;
    }

    /**
     * The window is [begin, end), with end exclusive. For begin 22:00 and end 93,600,000, 01:00
     * (3,600,000) plus one day is 90,000,000, which is below the end, so it counts as the rollover
     * day.
     */
    private static int instantInInterval(long instantSMN,
            long beginsSMN, long endsSMN)
    {
        if (beginsSMN <= instantSMN && (instantSMN < endsSMN))
            // we're good
            return MATCH_ON_ORIGINAL_DAY;

        if ( (MILLIS_PER_DAY <= endsSMN)
                && (instantSMN + MILLIS_PER_DAY < endsSMN))
        {
            // we're not so good: the instant is on the rollover day..
            return MATCH_ON_ROLLOVER_DAY;
        }
        return NO_MATCH;
    }

    private static long millisSinceMidnight(Calendar instInIntvTZ)
    {
        return millisSinceMidnight(
            instInIntvTZ.get(Calendar.HOUR_OF_DAY),
            instInIntvTZ.get(Calendar.MINUTE),
            instInIntvTZ.get(Calendar.SECOND),
            instInIntvTZ.get(Calendar.MILLISECOND)
        );
    }

    /**
     * XsdTime carries no milliseconds, so 0 is used.
     */
    private static long millisSinceMidnight(XsdTime instInIntvTZ)
    {
        return millisSinceMidnight(
            instInIntvTZ.getHour(),
            instInIntvTZ.getMinute(),
            instInIntvTZ.getSecond(),
            0
        );
    }

    /**
     * For 01:30:15.250 the result is ((1*60+30)*60+15)*1000+250 = 5,415,250.
     */
    private static long millisSinceMidnight(int hr, int mn, int sec, int mil)
    {
        long millis = hr;
        millis = millis * 60 + mn;
        millis = millis * 60 + sec;
        millis = millis * 1000 + mil;
        return millis;
    }


    /**
     * Converts a duration in the ISO8601 format into milliseconds.
     * <p>
     * Note: 1 year is 360 days, 1 month is 30 days in this algorithm
     *
     * @param duration The ISO 8601 formatted duration.
     * @return the duration in milliseconds.
     * @throws ParseException if the duration String is malformed or cannot be parsed.
     */
    public static long toDurationMillis(String duration) throws ParseException {
        DurationParser p = new DurationParser(duration);
        p.parse();
        return p.getDurationInMillis();
    }

    /**
     * Returns the milliseconds for the given moment in time or
     * {@linkplain #EARLIST_TIME} if the given moment is null.
     * @param moment The timestamp which is to be converted to milliseconds.
     * @return The milliseconds for the given moment or {@linkplain #EARLIST_TIME}
     *  if the moment is null.
     */
    public static long earliestIfNull(XsdDateTime moment) {
        return moment == null ? Long.MIN_VALUE : moment.getTimeInMillis();
    }

    /**
     * Returns the milliseconds for the given moment in time or
     * {@linkplain #LATEST_TIME} if the given moment is null.
     * @param moment The timestamp which is to be converted to milliseconds.
     * @return The milliseconds for the given moment or {@linkplain #LATEST_TIME}
     *  if the moment is null.
     */
    public static long latestIfNull(XsdDateTime moment) {
        return moment == null ? Long.MAX_VALUE : moment.getTimeInMillis();
    }

    /**
     * Returns the earlier moment in time or {@linkplain #EARLIST_TIME}
     * if either time is {@linkplain #EARLIST_TIME}.
     * @param a the first time
     * @param b the second time
     * @return the earlier moment in time or {@linkplain #EARLIST_TIME}
     *  if either time is {@linkplain #EARLIST_TIME}.
     */
    public static long earlier(long a, long b) {
        if (a == Long.MAX_VALUE)
            return b;
        return Math.min(a, b);
    }

    /**
     * Returns the later moment in time or {@linkplain #LATEST_TIME}
     * if either time is {@linkplain #LATEST_TIME}.
     * @param a the first time
     * @param b the second time
     * @return the later moment in time or {@linkplain #LATEST_TIME}
     *  if either time is {@linkplain #LATEST_TIME}.
     */
    public static long later(long a, long b) {
        if ((a == Long.MAX_VALUE) || (b == Long.MAX_VALUE))
            return Long.MAX_VALUE;
        return Math.max(a, b);
    }

    /**
     * Computes the milliseconds time corresponding to a date.
     * @param yyyy see {@linkplain Calendar#YEAR}
     * @param mm see {@linkplain Calendar#MONTH}
     * @param dd see {@linkplain Calendar#DATE}
     * @return the number of milliseconds that represents the date
     *  given in the GMT time zone.
     */
    public static long gmtDate(int yyyy, int mm, int dd) {
        Calendar c = Calendar.getInstance(GMT_TIME_ZONE);
        // set(y, m, d, h, m, s) leaves the millisecond field from the current time, so it is
        // cleared first. mm is zero-based, as in Calendar.MONTH.
        c.set(Calendar.MILLISECOND, 0);
        c.set(yyyy, mm, dd, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * @return the current year.
     */
    public static int currentYear() {
        // The year is taken in GMT, which can differ from the local year around New Year.
        return Calendar.getInstance(GMT_TIME_ZONE).get(Calendar.YEAR);
    }

    /**
     * Formats the given date with a major granularity of a millisecond such
     * as {@code 2005/12/07 15:47:54.574}.
     * @param date the date to be formatted.
     * @return the formatted date.
     */
    public static String formatDateTimeMillis(Date date) {
        synchronized (DATE_TIME_MILLIS) {
            return DATE_TIME_MILLIS.format(date);
        }
    }

    private static boolean hasAny(Collection c) {
        return (null != c) && !c.isEmpty();
    }

    private TimeUtils() { /* unused */ }

    public static boolean instantInInterval(Calendar instant,
            String beginsDtz, String duration) {
        // A missing begin or duration matches every time of day.
        if (beginsDtz == null || duration == null)
            return true;
        try {
            // Cloning keeps the instant's time zone, so only the clock time of beginsDtz in that
            // zone is compared. Its date is ignored.
            Calendar beginsCal = (Calendar) instant.clone();
            // Timestamp.valueOf expects "yyyy-[m]m-[d]d hh:mm:ss[.f...]" and throws
            // IllegalArgumentException otherwise, which is not caught here.
            beginsCal.setTimeInMillis(
                Timestamp.valueOf(beginsDtz).getTime()
            );
            long beginsSMN = millisSinceMidnight(beginsCal);
            long endsSMN = beginsSMN + toDurationMillis(duration);
            long instantSMN = millisSinceMidnight(instant);
            int matchType = instantInInterval(instantSMN, beginsSMN, endsSMN);
            return NO_MATCH != matchType;
        }
        catch (ParseException ex) {
            LOG.error(ex);
        }
        return false;
    }

    public static long earliestIfNull(Date moment) {
        return moment == null ? Long.MIN_VALUE : moment.getTime();
    }

    public static long latestIfNull(Date moment) {
        return moment == null ? Long.MAX_VALUE : moment.getTime();
    }

    /**
     * A null Date counts as the earliest time.
     */
    public static long earlier(long a, Date b) {
        return earlier(a, earliestIfNull(b));
    }

    /**
     * A null Date counts as the latest time, so the result is LATEST_TIME.
     */
    public static long later(long a, Date b) {
        return later(a, latestIfNull(b));
    }

    public static long toAbsoluteTime(Calendar dateAndTimeZone, Date time) {
        throw new UnsupportedOperationException("This API is nolonger supported API is incomplete.");

    }

    public static boolean includesInstant(IInterval interval, Date instant) {
        return includesInstant(interval, new XsdDateTime(instant));
    }

}
