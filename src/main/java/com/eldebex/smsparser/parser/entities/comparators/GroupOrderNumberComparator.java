/*
 * Sorts groups by ascending order number and returns the int difference; for example, 2 against 7
 * gives -5.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Group;

import java.util.Comparator;

public class GroupOrderNumberComparator implements Comparator<Group> {
  public int compare(Group p1, Group p2) {
    return p1.getOrderNumber().intValue() - p2.getOrderNumber().intValue();
  }
}
