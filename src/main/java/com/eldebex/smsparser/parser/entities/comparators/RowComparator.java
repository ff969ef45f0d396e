/*
 * Sorts rows by ascending order number; rows numbered 4 and 1 give 3, so row 1 comes first.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Row;

import java.util.Comparator;

public class RowComparator implements Comparator<Row> {
  public int compare(Row p1, Row p2) {
    return p1.getOrderNumber().intValue() - p2.getOrderNumber().intValue();
  }
}
