/*
 * Orders periods by start date with the latest first, because the arguments to compareTo are
 * swapped.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Period;

import java.util.Comparator;

public class PeriodComparator implements Comparator<Period> {
  public int compare(Period p1, Period p2) {
    return p2.getStartDate().compareTo(p1.getStartDate());
  }
}
