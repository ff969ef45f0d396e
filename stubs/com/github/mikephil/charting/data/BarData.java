/* Stand-in for MPAndroidChart (see charts/HorizontalBarChart): the series a chart shows. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float valueTextSize = 10f;
    private IValueFormatter valueFormatter;

    public BarData(List<BarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Only stored, while MPAndroidChart passes the size on to each data set.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
