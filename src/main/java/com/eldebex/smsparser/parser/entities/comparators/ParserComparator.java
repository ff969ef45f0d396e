/*
 * Puts parsers in ascending order-number order by subtracting the two numbers. Equal numbers
 * compare as 0.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.Comparator;

public class ParserComparator implements Comparator<Parser> {
  public int compare(Parser p1, Parser p2) {
    return p1.getOrderNumber().intValue() - p2.getOrderNumber().intValue();
  }
}
