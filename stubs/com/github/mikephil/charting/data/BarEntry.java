/* Stand-in for MPAndroidChart (see charts/HorizontalBarChart): one bar. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
