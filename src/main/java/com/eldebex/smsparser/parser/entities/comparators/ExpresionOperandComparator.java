/*
 * Sorts operands by ascending order number by subtracting the two numbers; for example, 3 and 5
 * give -2. A null order number throws.
 */
package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.util.Comparator;

public class ExpresionOperandComparator implements Comparator<ExpressionOperand> {
  public int compare(ExpressionOperand p1, ExpressionOperand p2) {
    return p1.getOrderNumber().intValue() - p2.getOrderNumber().intValue();
  }
}
