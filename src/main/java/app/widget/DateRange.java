package app.widget;

import java.util.Calendar;

/**
 * A statistic period from StatisticsCalculator.periodRange: start and end are both inclusive.
 */
public final class DateRange {
    public Calendar start;
    public Calendar end;
}
