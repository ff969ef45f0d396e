/*
 * Sorts variables by caption with case-sensitive String.compareTo. A null caption throws.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.Comparator;

public class VariableCaptionComparator implements Comparator<Variable> {
  public int compare(Variable p1, Variable p2) {
    return p1.getCaption().compareTo(p2.getCaption());
  }
}
