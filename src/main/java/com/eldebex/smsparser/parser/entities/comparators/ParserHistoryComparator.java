/*
 * Sorts parser history entries newest first, because the second entry's date is compared against
 * the first's.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.ParserHistory;

import java.util.Comparator;

public class ParserHistoryComparator implements Comparator<ParserHistory> {
  public int compare(ParserHistory p1, ParserHistory p2) {
    return p2.getDate().compareTo(p1.getDate());
  }
}
