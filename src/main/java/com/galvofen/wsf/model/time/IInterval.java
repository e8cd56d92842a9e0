package com.galvofen.wsf.model.time;

import com.galvofen.support.xsd.XsdTime;
import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A daily interval: a begin time and a duration in a time zone, limited to some months and days of
 * the week.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/time#Interval")
public interface IInterval extends IThing {

    /**
     * Gets the month of the year values. The months by name (older form, superseded by the month
     * numbers).
     */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#monthOfTheYear")
    @OntologyCollectionClass(name = "java.lang.String")
    Collection getMonthOfTheYear();

    /**
     * Gets the day of the week values. The days of the week by name (older form, superseded by the
     * day numbers).
     */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#dayOfTheWeek")
    @OntologyCollectionClass(name = "java.lang.String")
    Collection getDayOfTheWeek();

    /** Gets the timezone id. The id of the time zone of the interval; GMT when absent. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#timezoneId")
    String getTimezoneId();

    /** Gets the begins. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#begins")
    XsdTime getBegins();

    /** Gets the duration. The length of the interval as an ISO 8601 duration, such as "PT8H". */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#duration")
    String getDuration();

    /**
     * Gets the month of year number values. The months as numbers, 0 for January (as {@link
     * java.util.Calendar#MONTH}).
     */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#monthOfYearNumber")
    @OntologyCollectionClass(name = "java.lang.Integer")
    Collection getMonthOfYearNumber();

    /**
     * Gets the day of week number values. The days of the week as numbers, 1 for Sunday (as {@link
     * java.util.Calendar#DAY_OF_WEEK}).
     */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/time#dayOfWeekNumber")
    @OntologyCollectionClass(name = "java.lang.Integer")
    Collection getDayOfWeekNumber();
}
