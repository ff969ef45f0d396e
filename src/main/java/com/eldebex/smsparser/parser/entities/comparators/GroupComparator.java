/*
 * Sorts groups by caption with case-sensitive String.compareTo, so "Zeta" comes before "alpha".
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Group;

import java.util.Comparator;

public class GroupComparator implements Comparator<Group> {
  public int compare(Group p1, Group p2) {
    return p1.getCaption().compareTo(p2.getCaption());
  }
}
