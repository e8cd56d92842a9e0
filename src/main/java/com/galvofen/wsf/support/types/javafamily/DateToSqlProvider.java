/*
 * Converts a java.util.Date into a java.sql.Date, Time or Timestamp by copying its epoch
 * milliseconds into the chosen JDBC type; coerce picks the branch by comparing the target class by
 * identity.
 */
package com.galvofen.wsf.support.types.javafamily;

import com.galvofen.wsf.support.types.CoercionProvider;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class DateToSqlProvider implements CoercionProvider {
  public boolean canFrom(Object type) {
    return type == Date.class;
  }

  public boolean canTo(Object type) {
    return type == java.sql.Date.class || type == Time.class || type == Timestamp.class;
  }

  /**
   * The fromInstance must be a java.util.Date, because each branch casts it; any other target
   * returns the CONTINUE marker.
   */
  public Object coerce(Object fromInstance, Object targetType) {
    Object coerced;
    if(java.sql.Date.class == targetType) {
      coerced = coerceToSqlDate((Date) fromInstance);
    } else if(Time.class == targetType) {
      coerced = coerceToSqlTime((Date) fromInstance);
    } else if(Timestamp.class == targetType) {
      coerced = coerceToSqlTimestamp((Date) fromInstance);
    } else {
      coerced = CONTINUE;
    }
    return coerced;
  }

  private java.sql.Date coerceToSqlDate(Date date) {
    java.sql.Date coerced;
    // The millisecond value is carried over unchanged: a Date of 1500 ms yields an sql.Date whose
    // getTime() is also 1500.
    coerced = new java.sql.Date(date.getTime());
    return coerced;
  }

  private Time coerceToSqlTime(Date date) {
    Time coerced;
    coerced = new Time(date.getTime());
    return coerced;
  }

  private Timestamp coerceToSqlTimestamp(Date date) {
    Timestamp coerced;
    coerced = new Timestamp(date.getTime());
    return coerced;
  }
}
