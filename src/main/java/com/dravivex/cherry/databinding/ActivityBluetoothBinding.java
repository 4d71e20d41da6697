/*
 * Holds typed references to the views of the activity_bluetooth layout and creates them through
 * the data binding library. The static inflate and bind methods pass R.layout.activity_bluetooth
 * to ViewDataBinding, which builds or looks up the concrete binding and returns it cast to this
 * type. The protected constructor then stores each view in a final field. Callers read views
 * through these fields once a factory method has returned, and the fields cannot change after
 * construction. No bindable variables are declared, so the class exposes views but carries no data
 * to bind.
 */
package com.dravivex.cherry.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;
import com.dravivex.cherry.R;
import com.dravivex.cherry.ui.widgets.costomView.FangZhengLanTingYaHeiTextView;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("unchecked")
public abstract class ActivityBluetoothBinding extends ViewDataBinding {

    /**
     * Typed as GifImageView from the android-gif-drawable library, so this background can play an
     * animated GIF rather than only a still image.
     */
    public final GifImageView measureBtAGifivBackground;

    public final ImageView measureBtAIvBtIcon;

    public final ImageView measureBtAIvClickImg;

    public final ImageView measureBtAIvExit;

    public final ImageView measureBtAIvLocationImg;

    public final ImageView measureBtAIvNfcIcon;

    public final ImageView measureBtAIvSaveImg;

    /**
     * A TextView, though its id (measure_bt_a_iv_up_line) names an image view.
     */
    public final TextView measureBtAIvUpLine;

    /**
     * Line chart from MPAndroidChart; this binding sets no data or styling on it, so callers
     * configure the chart themselves.
     */
    public final LineChart measureBtALcDataMap;

    public final ProgressBar measureBtAPbSearch;

    public final TextView measureBtATvLine1;

    public final TextView measureBtATvLocationValue;

    public final TextView measureBtATvSave;

    public final TextView measureBtATvSearchTips;

    /**
     * Typed as the app's own TextView subclass, so the cast in the implementation's constructor
     * must match the view class the layout declares for measure_bt_a_tv_temp_value.
     */
    public final FangZhengLanTingYaHeiTextView measureBtATvTempValue;

    public final TextView measureBtATvTime;

    public final TextView measureBtATvTimeValue;

    public final TextView measureBtATvValueUnit;

    /**
     * Receives views that the subclass has already located and only stores them. The argument
     * order must match the subclass's super call: swapping two same-typed arguments, such as two
     * ImageViews, still compiles but puts the wrong view in a field. _localFieldCount tells
     * ViewDataBinding how many observable fields to track.
     */
    protected ActivityBluetoothBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       GifImageView measureBtAGifivBackground, ImageView measureBtAIvBtIcon, ImageView measureBtAIvClickImg,
                                       ImageView measureBtAIvExit, ImageView measureBtAIvLocationImg, ImageView measureBtAIvNfcIcon,
                                       ImageView measureBtAIvSaveImg, TextView measureBtAIvUpLine, LineChart measureBtALcDataMap,
                                       ProgressBar measureBtAPbSearch, TextView measureBtATvLine1, TextView measureBtATvLocationValue,
                                       TextView measureBtATvSave, TextView measureBtATvSearchTips, FangZhengLanTingYaHeiTextView measureBtATvTempValue,
                                       TextView measureBtATvTime, TextView measureBtATvTimeValue, TextView measureBtATvValueUnit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.measureBtAGifivBackground = measureBtAGifivBackground;
        this.measureBtAIvBtIcon = measureBtAIvBtIcon;
        this.measureBtAIvClickImg = measureBtAIvClickImg;
        this.measureBtAIvExit = measureBtAIvExit;
        this.measureBtAIvLocationImg = measureBtAIvLocationImg;
        this.measureBtAIvNfcIcon = measureBtAIvNfcIcon;
        this.measureBtAIvSaveImg = measureBtAIvSaveImg;
        this.measureBtAIvUpLine = measureBtAIvUpLine;
        this.measureBtALcDataMap = measureBtALcDataMap;
        this.measureBtAPbSearch = measureBtAPbSearch;
        this.measureBtATvLine1 = measureBtATvLine1;
        this.measureBtATvLocationValue = measureBtATvLocationValue;
        this.measureBtATvSave = measureBtATvSave;
        this.measureBtATvSearchTips = measureBtATvSearchTips;
        this.measureBtATvTempValue = measureBtATvTempValue;
        this.measureBtATvTime = measureBtATvTime;
        this.measureBtATvTimeValue = measureBtATvTimeValue;
        this.measureBtATvValueUnit = measureBtATvValueUnit;
    }

    /**
     * Inflates into root using the default component held by DataBindingUtil. When attachToRoot is
     * false, root only supplies layout parameters and the new view is not added to it.
     */
    @NonNull
    public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Overload that takes an explicit binding component. The cast holds because ViewDataBinding
     * creates the binding class that belongs to R.layout.activity_bluetooth.
     */
    @Deprecated
    @NonNull
    public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityBluetoothBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_bluetooth, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the result is unattached and gets no layout parameters from a
     * parent.
     */
    @NonNull
    public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityBluetoothBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ActivityBluetoothBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_bluetooth, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from this layout. The lookup is keyed by
     * R.layout.activity_bluetooth, so the view should come from that layout.
     */
    public static ActivityBluetoothBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityBluetoothBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityBluetoothBinding) ViewDataBinding.bind(component, view, R.layout.activity_bluetooth);
    }
}
