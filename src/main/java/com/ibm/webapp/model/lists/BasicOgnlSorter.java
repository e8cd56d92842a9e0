package com.ibm.webapp.model.lists;

import com.galvofen.webapp.wlib.Resources;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ognl.Ognl;
import ognl.OgnlException;

/**
 * Comparator that sorts ognl expressions.
 */
public class BasicOgnlSorter<T> implements Comparator<T>
{
    /** 
     * Creates a new instance
     * @param accessor1 the expression to sort on
     * @param accessor2 the expression to sort on when the first one compares equal; may be null
     * @param iasc true sorts ascending, false otherwise
     */
    public BasicOgnlSorter (String accessor1, String accessor2, boolean iasc)
    {
        // A factor of -1 flips every result for descending order, nulls included; a raw result of
        // 3 becomes -3.
        _asc = (iasc ? 1 : -1);
        try {
            // Expressions are parsed once here, so compare only evaluates them; a parse failure
            // surfaces as an unchecked RuntimeException.
            expression1 = Ognl.parseExpression(accessor1);
            if (accessor2 != null) {
                expression2 = Ognl.parseExpression(accessor2);
            } else {
                expression2 = null;
            }
        } catch (OgnlException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sort wrapper.
     * @param list the list; may be null
     * @param accessor the accessor
     * @param asc true for ascending, false otherwise
     */
  public static void sort (List<Object> list, final String accessor, boolean asc)
    {
        sort(new BasicOgnlSorter(accessor, null, asc), list);
    }

    /**
     * Extends the comparison of this comparator.
     * The standard behavior of this method is to return 0 if this is not defined, but a more complex sorter
     * may override this.
     * @param value1 the first value
     * @param value2 the second value
     * @return the value 
     */
    protected int extendedCompare(Object value1, Object value2)
    {
        return 0;
    }
    
    /**
     * Sort wrapper.
     * @param me the object to run the sort on
     * @param list the list; may be null
     */
    protected static <T> void sort (BasicOgnlSorter<T> me, List<T> list)
    {
        if (list == null) {
            return;
        }
        // Collections.sort is stable, so rows that compare equal keep their current order.
        Collections.sort(list, me);
    }

    public int compare (final Object one, final Object two)
    {
        int toCaller = compare(expression1, one, two);
        // The second expression only breaks ties left by the first.
        if (toCaller == 0 && expression2 != null) {
            toCaller = compare(expression2, one, two);
        }
        return _asc * toCaller;
    }

    /**
     * The actual comparision method.
     * @see #compare(Object, Object)
     */
    public int compare (Object expression, final Object one, final Object two)
    {
        try {
            // Null rows and null property values sort before non-null ones when ascending and
            // after them when descending.
            if (one == null && two == null) {
                // two null objects are considered equal
                return 0;
            } else if (one == null) {
                return -1;
            } else if (two == null) {
                return 1;
            }

            Object value1 = Ognl.getValue(expression, one);
            Object value2 = Ognl.getValue(expression, two);
            if (value1 == null && value2 == null) {
                // two nulls are equiv
                return 0;
            } else if (value1 == null) {
                return -1;
            } else if (value2 == null) {
                return 1;
            }
            if (value1 instanceof String && value2 instanceof String) {
                // Strings use the locale comparator from Resources, so the globalization service
                // must be set before sorting strings.
                return Resources.getComparator().compare(value1, value2); // locale-aware
            } else if (value1 instanceof Comparable) {
                Comparable c1 = (Comparable)value1;
                return c1.compareTo(value2);
            } else {
                // Values that are neither both strings nor Comparable compare as equal unless a
                // subclass overrides extendedCompare.
                return extendedCompare(value1, value2);
            }
        } catch (OgnlException e) {
            throw new RuntimeException(e);
        }
    }

    protected final Object expression1;
    protected final Object expression2;
    protected final int _asc;
}
