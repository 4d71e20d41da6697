// Stands in for MPAndroidChart's view port (the library is not served here): it holds the touch
// matrix (zoom and drag) that the chart applies to the plotted points.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix touch = new Matrix();

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        touch.set(newMatrix);
        if (invalidate) chart.invalidate();
        return touch;
    }

    public Matrix getMatrixTouch() { return touch; }
}
