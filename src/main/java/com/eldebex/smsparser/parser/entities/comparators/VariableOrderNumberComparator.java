/*
 * Sorts variables by ascending order number and returns the difference of the two; for example, 10
 * and 10 give 0.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.Variable;

import java.util.Comparator;

public class VariableOrderNumberComparator implements Comparator<Variable> {
  public int compare(Variable p1, Variable p2) {
    return p1.getOrderNumber().intValue() - p2.getOrderNumber().intValue();
  }
}
