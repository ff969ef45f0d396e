/*
 * Mutable holder for a bar chart's time range, average, chart data, entries and labels.
 */
package app.widget;

import com.github.mikephil.charting.data.BarData;

import java.util.ArrayList;
import java.util.Calendar;

public final class BarChartState {
    public Calendar startTime;
    public Calendar endTime;
    public Double average;
    public BarData barData;
    public ArrayList entries;
    public ArrayList labels;
}
