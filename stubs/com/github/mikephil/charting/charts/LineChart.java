// Stands in for MPAndroidChart's LineChart (the library is not served here): a view that keeps its
// LineData, axes, legend, description and marker, and draws on its Canvas the axis labels (through
// the axes' value formatters), grid and axis lines, each data set's line (straight or horizontal
// bezier, optional fill, circles and values), the legend, the description and, for a touched
// point, the highlight and marker. getNoDataText() and isPinchZoom() exist so that Kotlin can use
// the `noDataText` and `isPinchZoom` properties.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class LineChart extends View {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * Only holds settings here: this axis is never drawn and no set is scaled against it, while
     * the library draws it by default.
     */
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private MarkerView marker;
    private Highlight highlight;
    private String noDataText = "No chart data available.";
    /**
     * The grid background starts on here; in the library it starts off.
     */
    private boolean drawGridBackground = true, drawBorders, highlightPerDrag = true, pinchZoom, logEnabled;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (logEnabled) Log.i("MPAndroidChart", "Preparing... entries: " + (data == null ? 0 : data.getEntryCount()));
        // Redraws at once. In the library, this recomputes ranges and offsets, and the caller must
        // still call invalidate(); here, ranges are recomputed on each draw.
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setDescription(Description d) { description = d; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public String getNoDataText() { return noDataText; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public boolean isHighlightPerDragEnabled() { return highlightPerDrag; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    public boolean isPinchZoom() { return pinchZoom; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setLogEnabled(boolean enabled) { logEnabled = enabled; }
    public Highlight getHighlighted() { return highlight; }

    /** Highlights the value (null clears) and lets the marker show it. */
    public void highlightValue(Highlight h) {
        highlight = h;
        invalidate();
    }

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    private boolean hasData() { return data != null && data.getEntryCount() > 0; }

    private void calcRanges() {
        xMin = Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() : xAxis.getAxisMinimum();
        xMax = Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() : xAxis.getAxisMaximum();
        if (xMax <= xMin) { xMin -= 1f; xMax += 1f; }
        // Pads each side by 10% of the range, but by at least 0.5. A flat series at 5 therefore
        // spans 4.5 to 5.5; the library has no such minimum.
        float yLo = data.getYMin(), yHi = data.getYMax(), space = Math.max((yHi - yLo) * 0.1f, 0.5f);
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? yLo - space : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? yHi + space : axisLeft.getAxisMaximum();
        if (yMax <= yMin) { yMin -= 1f; yMax += 1f; }
    }

    /** Screen position of a value, with the view port's touch matrix applied. */
    private float[] toPixels(float x, float y) {
        float[] p = {content.left + (x - xMin) / (xMax - xMin) * content.width(),
                content.bottom - (y - yMin) / (yMax - yMin) * content.height()};
        viewPortHandler.getMatrixTouch().mapPoints(p);
        return p;
    }

    private static float[] labelValues(AxisBase axis, float min, float max) {
        int n = axis.getLabelCount();
        // Splits the range into even steps, so 0 to 10 with six labels gives 0, 2, 4, 6, 8, 10;
        // the library instead rounds the step to a round number.
        float step = (max - min) / (n - 1);
        if (!axis.isForceLabelsEnabled() && axis.isGranularityEnabled()) step = Math.max(step, axis.getGranularity());
        if (step <= 0f) return new float[]{min};
        int count = Math.min(n, (int) Math.floor((max - min) / step + 1e-4) + 1);
        float[] v = new float[count];
        for (int i = 0; i < count; i++) v[i] = min + i * step;
        return v;
    }

    private void textPaint(AxisBase c) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c.getTextColor());
        paint.setTextSize(dp(c.getTextSize()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint.setColor(Color.rgb(247, 189, 51));
                paint.setTextSize(dp(12f));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        calcRanges();
        float[] yLabels = labelValues(axisLeft, yMin, yMax);
        float[] xLabels = labelValues(xAxis, xMin, xMax);
        // Room for the labels and the legend around the plotting area.
        textPaint(axisLeft);
        float left = dp(10f);
        if (axisLeft.isEnabled())
            for (float v : yLabels)
                left = Math.max(left, paint.measureText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft)) + dp(axisLeft.getXOffset()) * 2);
        textPaint(xAxis);
        float xLabelHeight = xAxis.isEnabled() ? paint.getTextSize() + dp(xAxis.getYOffset()) : 0f;
        float legendHeight = legend.isEnabled() ? dp(Math.max(legend.getTextSize(), 8f)) + dp(legend.getYOffset()) * 2 : 0f;
        float top = dp(10f) + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabelHeight : 0f);
        float bottom = getHeight() - dp(10f) - legendHeight
                - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabelHeight : 0f);
        content.set(left, top, getWidth() - dp(15f), Math.max(top + 1f, bottom));

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, yLabels);
        drawXAxis(canvas, xLabels);
        int save = canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) drawDataSet(canvas, set);
        canvas.restoreToCount(save);
        for (ILineDataSet set : data.getDataSets()) drawCirclesAndValues(canvas, set);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(dp(1f));
            canvas.drawRect(content, paint);
        }
        drawHighlight(canvas);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, float[] labels) {
        if (!axisLeft.isEnabled()) return;
        paint.setStrokeWidth(dp(axisLeft.getAxisLineWidth()));
        for (float v : labels) {
            float y = toPixels(xMin, v)[1];
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            textPaint(axisLeft);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft),
                    content.left - dp(axisLeft.getXOffset()), y + paint.getTextSize() / 3f, paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, float[] labels) {
        if (!xAxis.isEnabled()) return;
        boolean atTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = atTop ? content.top : content.bottom;
        paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
        for (float v : labels) {
            float x = toPixels(v, yMin)[0];
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            textPaint(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            float textY = atTop ? lineY - dp(xAxis.getYOffset()) : lineY + dp(xAxis.getYOffset()) + paint.getTextSize();
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v, xAxis), x, textY, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
    }

    private Path linePath(ILineDataSet set) {
        Path path = new Path();
        float[] prev = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] p = toPixels(e.getX(), e.getY());
            if (prev == null) path.moveTo(p[0], p[1]);
            else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float cx = (prev[0] + p[0]) / 2f;
                path.cubicTo(cx, prev[1], cx, p[1], p[0], p[1]);
            } else path.lineTo(p[0], p[1]);
            prev = p;
        }
        return path;
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        if (set.getEntryCount() == 0) return;
        Path path = linePath(set);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            Entry last = set.getEntryForIndex(set.getEntryCount() - 1), first = set.getEntryForIndex(0);
            // Always fills down to the plot's bottom in the line colour. The library's default
            // fills to zero when the data spans zero and uses the set's own fill colour.
            fill.lineTo(toPixels(last.getX(), yMin)[0], content.bottom);
            fill.lineTo(toPixels(first.getX(), yMin)[0], content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);
    }

    private void drawCirclesAndValues(Canvas canvas, ILineDataSet set) {
        DecimalFormat format = new DecimalFormat("###,###,##0.0");
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] p = toPixels(e.getX(), e.getY());
            if (p[0] < content.left - 1 || p[0] > content.right + 1 || p[1] < content.top - 1 || p[1] > content.bottom + 1) continue;
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()) / 2f, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(format.format(e.getY()), p[0], p[1] - dp(set.getCircleRadius()) - dp(2f), paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null) return;
        float[] p = toPixels(highlight.getX(), highlight.getY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(255, 187, 115));
        paint.setStrokeWidth(dp(0.5f));
        canvas.drawLine(p[0], content.top, p[0], content.bottom, paint);
        canvas.drawLine(content.left, p[1], content.right, p[1], paint);
        if (marker != null) {
            marker.refreshContent(findEntry(highlight), highlight);
            marker.draw(canvas, p[0], p[1]);
        }
    }

    private Entry findEntry(Highlight h) {
        ILineDataSet set = data.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return new Entry(h.getX(), h.getY());
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || !description.isEnabled() || description.getText() == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(description.getTextColor());
        paint.setTextSize(dp(description.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - dp(description.getXOffset()),
                getHeight() - dp(description.getYOffset()), paint);
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float x = dp(legend.getXOffset());
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? dp(legend.getYOffset()) + paint.getTextSize() : getHeight() - dp(legend.getYOffset());
        for (ILineDataSet set : data.getDataSets()) {
            float form = dp(set.getFormSize());
            paint.setColor(set.getColor());
            // Every form but LINE, including NONE, EMPTY and CIRCLE, gives a filled square here;
            // entries always run in one row from the left.
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getFormLineWidth()));
                canvas.drawLine(x, y - paint.getTextSize() / 3f, x + form, y - paint.getTextSize() / 3f, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y - form, x + form, y, paint);
            }
            x += form + dp(4f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + dp(8f);
        }
    }

    /** A touch highlights the nearest value (and, while dragging, follows the finger). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        // Touches only highlight here, with no panning or zooming as in the library; the
        // pinch-zoom flag is only stored.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && highlightPerDrag)) {
            highlightValue(nearest(event.getX(), event.getY()));
        }
        return true;
    }

    private Highlight nearest(float px, float py) {
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixels(e.getX(), e.getY());
                // Weights horizontal distance four times: a point 10 px right and 30 px down
                // scores 70 and loses to one 60 px straight above.
                float d = Math.abs(p[0] - px) * 4 + Math.abs(p[1] - py);
                if (d < bestDist) {
                    bestDist = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
