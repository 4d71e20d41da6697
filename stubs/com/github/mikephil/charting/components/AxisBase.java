// Stands in for MPAndroidChart's axis base (the library is not served here): label count, range,
// granularity, lines and the label formatter of one axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean forceLabels, drawAxisLine = true, drawGridLines = true, granularityEnabled;
    private float granularity = 1f, axisLineWidth = 1f;
    /**
     * Until a value is set, both getters give NaN in this stub, while MPAndroidChart returns the
     * bound it computed from the data.
     */
    private Float axisMinimum, axisMaximum;
    private int gridColor = Color.GRAY, axisLineColor = Color.GRAY;

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }
    public int getLabelCount() { return labelCount; }
    public boolean isForceLabelsEnabled() { return forceLabels; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public int getGridColor() { return gridColor; }
    public int getAxisLineColor() { return axisLineColor; }
    /** The set minimum, or NaN while the data decides. */
    public float getAxisMinimum() { return axisMinimum == null ? Float.NaN : axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum == null ? Float.NaN : axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }

    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            // This default always shows one decimal, whereas MPAndroidChart's default formatter
            // picks its digit count from the axis range.
            final DecimalFormat format = new DecimalFormat("###,###,##0.0");
            valueFormatter = (value, axis) -> format.format(value);
        }
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
}
