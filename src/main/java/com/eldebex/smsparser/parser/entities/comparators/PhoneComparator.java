/*
 * Sorts phones in ascending order of their value, using that value's own compareTo.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Phone;

import java.util.Comparator;

public class PhoneComparator implements Comparator<Phone> {
  public int compare(Phone p1, Phone p2) {
    return p1.getValue().compareTo(p2.getValue());
  }
}
