/* Stand-in for MPAndroidChart (see charts/HorizontalBarChart): an axis's settings. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * These settings are only stored: the chart stub reads none of them, unlike MPAndroidChart.
 */
public class AxisBase {
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public int textColor = 0xFF000000;
    public float granularity = 1f;
    public float axisMinimum = Float.NaN;
    public IAxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float minimum) {
        axisMinimum = minimum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
