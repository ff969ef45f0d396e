/* Stand-in for MPAndroidChart (see charts/HorizontalBarChart). */
package com.github.mikephil.charting.components;

public class Description {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
