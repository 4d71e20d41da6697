// Stands in for MPAndroidChart's line data set interface (the library is not served here): what
// the chart reads to draw one line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {
    String getLabel();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    int getColor();
    float getLineWidth();
    LineDataSet.Mode getMode();
    boolean isDrawCirclesEnabled();
    boolean isDrawCircleHoleEnabled();
    float getCircleRadius();
    int getCircleColor();
    boolean isDrawFilledEnabled();
    boolean isDrawValuesEnabled();
    float getValueTextSize();
    float getFormLineWidth();
    float getFormSize();
}
