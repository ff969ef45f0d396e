/* Stand-in for MPAndroidChart (see charts/HorizontalBarChart): the bars of one series. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Null entries stay null, unlike the library, which substitutes an empty list.
 */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = 0xFF33B5E5;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
