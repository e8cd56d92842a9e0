package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.text.Collator;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.util.Comparator;

/**
 * The formats and the comparator of one locale and time zone. Styles are those of
 * {@link java.text.DateFormat} ({@code SHORT}, {@code MEDIUM}, {@code LONG}, {@code FULL},
 * {@code DEFAULT}), which ICU shares.
 */
public final class LocaleProfile {
    private final ULocale locale;
    private final TimeZone timeZone;

    LocaleProfile(ULocale locale, TimeZone timeZone) {
        this.locale = locale;
        this.timeZone = timeZone;
    }

    /**
     * @return the comparator that orders display strings as the locale's users expect; null
     *   sorts first
     */
    public Comparator getStandardComparator() {
        return new StandardComparator(Collator.getInstance(locale));
    }

    /**
     * @param style the date style
     * @return the pattern of the locale's date format in that style (e.g. {@code M/d/yy})
     */
    public String getDatePattern(int style) {
        return ((SimpleDateFormat) DateFormat.getDateInstance(style, locale)).toPattern();
    }

    /**
     * @param style the date style
     * @return a date format in the locale and time zone
     */
    public DateFormat getDateFormat(int style) {
        return zoned(DateFormat.getDateInstance(style, locale));
    }

    /**
     * @param style the time style
     * @return a time format in the locale and time zone
     */
    public DateFormat getTimeFormat(int style) {
        return zoned(DateFormat.getTimeInstance(style, locale));
    }

    /**
     * @param style the style of both the date and the time
     * @return a date and time format in the locale and time zone
     */
    public DateFormat getDateTimeFormat(int style) {
        return zoned(DateFormat.getDateTimeInstance(style, style, locale));
    }

    /**
     * @return a number format of the locale
     */
    public NumberFormat getNumberFormat() {
        return NumberFormat.getInstance(locale);
    }

    private DateFormat zoned(DateFormat format) {
        format.setTimeZone(timeZone);
        return format;
    }

    private static final class StandardComparator implements Comparator {
        private final Collator collator;

        StandardComparator(Collator collator) {
            this.collator = collator;
        }

        public int compare(Object one, Object two) {
            if (one == null || two == null) {
                return one == null ? (two == null ? 0 : -1) : 1;
            }
            return collator.compare(one.toString(), two.toString());
        }
    }
}
