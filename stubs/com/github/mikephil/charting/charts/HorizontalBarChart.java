/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a
 * plain chart view that holds the data and settings the app gives it and draws each bar as a plain
 * rectangle, one row per x position, its length in proportion to its value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class HorizontalBarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private BarData data;
    private String noDataText = "";
    private float extraRightOffset;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * Taken as pixels and used only to narrow the bars here, while MPAndroidChart converts the
     * offset from dp.
     */
    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    /**
     * These five setters ignore their argument in this stub, while MPAndroidChart uses each of
     * them.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = 0f;
        int rows = 0;
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) {
                for (BarEntry entry : set.getEntries()) {
                    max = Math.max(max, entry.getY());
                    rows = Math.max(rows, (int) entry.getX() + 1);
                }
            }
        }
        // Values that are all zero or below also bring up the no-data text here, while
        // MPAndroidChart shows it only when no data is set; axes, labels, values and the legend
        // are never drawn, unlike in MPAndroidChart.
        if (rows == 0 || max <= 0f) {
            paint.setColor(0xFF808080);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText, getPaddingLeft(), getHeight() / 2f, paint);
            return;
        }
        int sets = data.getDataSets().size();
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) rows;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - extraRightOffset;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                float top = getPaddingTop() + entry.getX() * rowHeight + s * rowHeight / sets;
                canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + width * entry.getY() / max,
                        top + rowHeight / sets * 0.8f, paint);
            }
        }
    }
}
