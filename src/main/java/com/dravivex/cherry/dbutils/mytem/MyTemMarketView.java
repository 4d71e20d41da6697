package com.dravivex.cherry.dbutils.mytem;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.dravivex.cherry.R;
import com.dravivex.cherry.global.StaticExpansionFuncKt;
import com.dravivex.cherry.model.bean.SingleTempBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * @ClassName MyTemMarketView
 */

public class MyTemMarketView extends MarkerView {
    private TextView tvContent;
    private MPPointF mOffset;
    private Context context;
    private ArrayList<SingleTempBean> tempBeans;
    /**
     * 箭头大小
     */
    public static final int ARROW_SIZE = 40;//箭头的大小
    private static final float CIRCLE_OFFSET = 10f;
    private static final float STROKE_WIDTH = 5f;


    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context      上下文
     * @param layoutResource 布局资源
     */
    public MyTemMarketView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tvContent = findViewById(R.id.tvContent);
    }

    public MyTemMarketView(Context context, int layoutResource, ArrayList<SingleTempBean> tempBeans) {
        super(context, layoutResource);
        this.context = context;
        tvContent = findViewById(R.id.tvContent);
        this.tempBeans = tempBeans;
    }


    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    //这里的x和y点的坐标
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // X is formatted with four decimals, with a dot whatever the device's locale, and the dot
        // becomes a colon. Another colon is then inserted two digits later. Example: 12.3456
        // becomes "12:3456", then "12:34:56". A marker given its chart (setChartView) shows x as
        // that chart's x axis labels it instead.
        String cpcStr = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(e.getX()).replace(".", ":");
        String cpcStr2 = new StringBuilder(cpcStr).insert(cpcStr.indexOf(":") + 3, ":").toString();
        if (getChartView() != null) cpcStr2 = getChartView().getXAxis().getValueFormatter().getFormattedValue(e.getX(), getChartView().getXAxis());
        String text = cpcStr2 + "\n" +StaticExpansionFuncKt.unitTranslate1f0(Double.parseDouble(Float.toString(e.getY()))) +StaticExpansionFuncKt.getDefaultUnit(context);
        tvContent.setText(text);
        // super measures and lays out the marker, so it must run after the text is set. Otherwise
        // the marker keeps its previous size.
        super.refreshContent(e, highlight);
    }

    //弹出的文本框相对于该点的位置
    @Override
    public MPPointF getOffset() {
        // The offset is computed once from the first measured size, so later size changes do not
        // move it. It centers the marker horizontally and places it fully above the point.
        if (mOffset == null) {
            // center the marker horizontally, above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }
}
