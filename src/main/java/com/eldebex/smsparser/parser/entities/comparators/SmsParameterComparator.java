package com.eldebex.smsparser.parser.entities.comparators;

import com.eldebex.smsparser.parser.entities.SmsParameters;

import java.util.Comparator;

public class SmsParameterComparator implements Comparator<SmsParameters> {
  /**
   * Earliest date first. Null parameters and null dates sort last, equal times return 0, and any
   * exception returns 1 instead of throwing.
   */
  public int compare(SmsParameters p1, SmsParameters p2) {
    if ((p1 == null) || (p2 == null)) {
      return (p1 == p2) ? 0 : (p1 == null ? 1 : -1);
    }
    try {
      if (p1.date == null) {
        return (p2.date == null) ? 0 : 1;
      }
      if (p2.date == null) {
        return -1;
      }
      if (p1.date.getTime() == p2.date.getTime()) {
        return 0;
      }

      return p1.date.compareTo(p2.date);
    } catch (Exception e) {
      return 1;
    }
  }
}
