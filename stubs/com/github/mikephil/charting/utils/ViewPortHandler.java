/* Stand-in for MPAndroidChart (see charts/HorizontalBarChart): the chart's drawing area. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
