/* Stand-in for MPAndroidChart (see charts/HorizontalBarChart). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
