package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.SmsParameters;

import java.util.Comparator;

public class SmsParameterComparator implements Comparator<SmsParameters> {
  /**
   * Earliest date first. A null parameter, a null date, equal times or any exception return 1
   * instead of throwing.
   */
  public int compare(SmsParameters p1, SmsParameters p2) {
    if ((p1 == null) || (p2 == null)) {
      return 1;
    }
    try {
      if (p1.date == null) {
        return 1;
      }
      if (p2.date == null) {
        return 1;
      }
      if (p1.date.getTime() == p2.date.getTime()) {
        return 1;
      }

      return p1.date.compareTo(p2.date);
    } catch (Exception e) {
      return 1;
    }
  }
}
