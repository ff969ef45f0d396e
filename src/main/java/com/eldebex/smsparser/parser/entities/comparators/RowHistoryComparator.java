/*
 * Orders row history entries newest first by comparing the second entry's date to the first's.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.RowHistory;

import java.util.Comparator;

public class RowHistoryComparator implements Comparator<RowHistory> {
  public int compare(RowHistory p1, RowHistory p2) {
    return p2.getDate().compareTo(p1.getDate());
  }
}
